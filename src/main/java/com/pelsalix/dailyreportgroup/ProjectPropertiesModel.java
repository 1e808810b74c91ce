/*
 * Holds one project's admin, password, name and Firebase creation Timestamp as a mutable bean read
 * and written through getter/setter pairs.
 */
package com.pelsalix.dailyreportgroup;

import com.google.firebase.Timestamp;

public class ProjectPropertiesModel {
    /**
     * String fields default to "-", so an instance whose fields were never set reports "-" rather
     * than null; creationDate has no default and stays null.
     */
    String admin = "-";
    String projectPassword = "-";
    String projectName = "-";
    Timestamp creationDate;

    /**
     * Leaves every field at its default, giving reflection-based bean mappers the no-argument
     * constructor they need.
     */
    public ProjectPropertiesModel() {

    }

    /**
     * Parameter order is admin, creationDate, password, name, which differs from the field
     * declaration order.
     */
    public ProjectPropertiesModel(String admin, Timestamp creationDate, String projectPassword, String projectName) {
        this.admin = admin;
        this.creationDate = creationDate;
        this.projectPassword = projectPassword;
        this.projectName = projectName;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        this.creationDate = creationDate;
    }

    public String getProjectPassword() {
        return projectPassword;
    }

    public void setProjectPassword(String projectPassword) {
        this.projectPassword = projectPassword;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
