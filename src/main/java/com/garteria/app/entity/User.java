/*
 * Holds one user record read from the app server, with each field named exactly as its JSON key so
 * a name-based reader can fill it.
 */
package com.garteria.app.entity;

/**
 * A user record of the app server. The fields keep the server's PascalCase JSON names.
 */
public class User {
    private String Name;
    private String Alias;
    private String CoverPicture;
    private int Gender;
    private int Position;
    /**
     * BirthDate and CreateTime stay as the server's text; nothing here parses them.
     */
    private String BirthDate;
    private String Tel;
    private String Email;
    private String Address;
    private int BranchId;
    /**
     * ID is the server's key for the record. setName, setEmail, setBranchId and setID are the only
     * setters, so every other field changes only when a record is read in.
     */
    private int ID;
    private String CreateTime;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAlias() {
        return Alias;
    }

    public String getCoverPicture() {
        return CoverPicture;
    }

    public int getGender() {
        return Gender;
    }

    public int getPosition() {
        return Position;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public String getTel() {
        return Tel;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getAddress() {
        return Address;
    }

    public int getBranchId() {
        return BranchId;
    }

    public void setBranchId(int branchId) {
        BranchId = branchId;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCreateTime() {
        return CreateTime;
    }
}
