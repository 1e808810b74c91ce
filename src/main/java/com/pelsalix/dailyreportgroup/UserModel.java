/*
 * Holds a user's record: id, name, project name and password, role, and a Firebase Timestamp join
 * date, each with a getter and a setter. The string fields start as "-", role included, whereas
 * ProjectUsersModel starts role as "member", and joinDate starts as null. When the object is
 * filled through the setters of fields a document has, a field the document lacks keeps its
 * default, so "-" marks a missing value.
 */
package com.pelsalix.dailyreportgroup;

import com.google.firebase.Timestamp;

public class UserModel {
    String userId = "-";
    String userName = "-";
    String projectName = "-";
    String projectPassword = "-";
    String role = "-";
    Timestamp joinDate;

    public UserModel() {

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectPassword() {
        return projectPassword;
    }

    public void setProjectPassword(String projectPassword) {
        this.projectPassword = projectPassword;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Timestamp getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(Timestamp joinDate) {
        this.joinDate = joinDate;
    }
}
