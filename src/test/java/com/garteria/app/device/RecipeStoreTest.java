/*
 * Checks DataManager's recipe store. Adding refuses a name already stored, and modifying refuses a
 * name held by another recipe. Covering replaces the recipe matched by name when the id is 0, and
 * by id otherwise. Each added or changed recipe moves to the front, and ids follow list position.
 * The list also outlives the DataManager singleton.
 */
package com.garteria.app.device;

import static org.junit.Assert.*;

import com.garteria.app.AppTestBase;
import com.garteria.app.device.mvp.presenter.DataManager;
import com.garteria.app.recipes.mvp.Recipe;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

public class RecipeStoreTest extends AppTestBase {
    private static Recipe recipe(int id, String name, int minutes) {
        Recipe recipe = new Recipe();
        recipe.ID = id;
        recipe.nameStr = name;
        recipe.timeMin = minutes;
        return recipe;
    }

    private static String names(List<Recipe> list) {
        StringBuilder names = new StringBuilder();
        for (Recipe recipe : list) {
            names.append(recipe.ID).append(recipe.nameStr).append(recipe.timeMin).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void recipesAreKeptByNameAcrossRestarts() throws Exception {
        DataManager manager = DataManager.getInstance();
        assertTrue(manager.addRecipe(recipe(0, "Egg", 45)));
        assertTrue(manager.addRecipe(recipe(0, "Steak", 90)));
        assertFalse(manager.addRecipe(recipe(0, "Egg", 50)));
        // Steak, added last, comes first as id 1. Egg moves to id 2, and the second Egg was
        // refused.
        assertEquals("1Steak90 2Egg45", names(manager.getRecipeList()));

        assertFalse(manager.modifyRecipe(recipe(2, "Steak", 45)));
        // Modifying id 2 keeps the name Egg, updates its time to 60 and moves it to the front.
        assertTrue(manager.modifyRecipe(recipe(2, "Egg", 60)));
        assertEquals("1Egg60 2Steak90", names(manager.getRecipeList()));
        manager.coverRecipe(recipe(0, "Steak", 120));
        assertEquals("1Steak120 2Egg60", names(manager.getRecipeList()));
        manager.coverRecipe(recipe(2, "Salmon", 30));
        assertEquals("1Salmon30 2Steak120", names(manager.getRecipeList()));

        // Clearing the private singleton field makes getInstance build a new DataManager, which
        // still reads back the same two recipes.
        Field instance = DataManager.class.getDeclaredField("shareManager");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals("1Salmon30 2Steak120", names(DataManager.getInstance().getRecipeList()));
    }
}
