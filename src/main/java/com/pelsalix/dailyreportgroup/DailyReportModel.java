/*
 * Holds one daily report entry as string fields with getter/setter pairs, so a report can be built
 * field by field or all at once, then read back or written out. Every field is a String, counts
 * and dates included; unit, realizedQty, work, date and createdAt default to "0" and the rest to
 * "-". When a report is filled from a document only through the setters of fields that document
 * has, a missing field keeps its placeholder instead of becoming null. Implementing Serializable
 * lets a whole report be put into an Intent or Bundle.
 */
package com.pelsalix.dailyreportgroup;

import java.io.Serializable;

public class DailyReportModel implements Serializable {

    String documentId = "-";
    String projectName = "-";
    String system = "-";
    String material = "-";
    String unit = "0";
    String realizedQty = "0";
    String description = "-";
    String work = "0";
    String manhour = "-";
    String userId = "-";
    String date = "0";
    String createdAt = "0";

    /**
     * Reflective mappers such as Firestore's toObject build the object through this no-argument
     * constructor, and every placeholder default stays until a setter replaces it.
     */
    public DailyReportModel() {

    }

    /**
     * Sets all twelve fields in one call, storing each argument as given, so passing null replaces
     * that field's placeholder with null.
     */
    public DailyReportModel(String documentId, String projectName, String system, String material, String unit, String realizedQty, String description, String work, String manhour, String userId, String date, String createdAt) {
        this.documentId = documentId;
        this.projectName = projectName;
        this.system = system;
        this.material = material;
        this.unit = unit;
        this.realizedQty = realizedQty;
        this.description = description;
        this.work = work;
        this.manhour = manhour;
        this.userId = userId;
        this.date = date;
        this.createdAt = createdAt;
    }

    /**
     * When an object is written by reading its public getters, the getter names set the stored
     * field names: for example, getRealizedQty is stored as realizedQty.
     */
    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRealizedQty() {
        return realizedQty;
    }

    public void setRealizedQty(String realizedQty) {
        this.realizedQty = realizedQty;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getManhour() {
        return manhour;
    }

    public void setManhour(String manhour) {
        this.manhour = manhour;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
