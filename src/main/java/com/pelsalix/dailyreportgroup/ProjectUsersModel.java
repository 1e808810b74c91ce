/*
 * Holds one project membership: a user id, a role that defaults to "member", and a Firebase
 * Timestamp join date that is null until set. The no-argument constructor and getter/setter pairs
 * let document mapping fill it by reflection.
 */
package com.pelsalix.dailyreportgroup;

import com.google.firebase.Timestamp;

public class ProjectUsersModel {
    String userId = "-";
    String role = "member";
    Timestamp joinDate;

    public ProjectUsersModel() {

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
