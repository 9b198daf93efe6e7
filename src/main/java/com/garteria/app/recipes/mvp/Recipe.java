package com.garteria.app.recipes.mvp;

import java.io.Serializable;

/**
 * A user's recipe: ID is its place in DataManager's list, counted from 1.
 */
public class Recipe implements Serializable {
    public int ID;
    public String nameStr;
    public int timeHour;
    public int timeMin;
    public double ceTemp;
    public double faTemp;
}
