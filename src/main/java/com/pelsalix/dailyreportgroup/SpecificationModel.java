/*
 * Holds one specification record for a daily report as a serializable bag of strings: project,
 * system, material, quantity and progress values, work and manhour text, a description and photo
 * link slots. Objects are built either empty, keeping the placeholder defaults, or fully in one
 * call through the sixteen-argument constructor. Individual values are then read and replaced
 * through the getters and setters.
 */
package com.pelsalix.dailyreportgroup;

import java.io.Serializable;

public class SpecificationModel implements Serializable{

    /**
     * Each field starts with a placeholder, "-" for text or "0" for numeric-looking values, so a
     * default-built object returns non-null strings from every getter.
     */
    String documentId = "-";
    String projectName = "-";
    String system = "-";
    String material = "-";
    /**
     * Quantities and progress are stored as strings. Nothing here parses them or keeps leftQty and
     * progress consistent with totalQty and totalRealizedQty, so callers must compute and set
     * those values themselves.
     */
    String totalQty = "0";
    String unit = "-";
    String totalRealizedQty = "0";
    String leftQty = "0";
    String progress = "0";
    String fotolink = "-";
    String description = "-";

    String work ="-";
    String manhour ="-";

    /**
     * The three numbered photo slots default to "0", while fotolink defaults to "-". Code that
     * checks for an unset photo must test the placeholder that belongs to each field.
     */
    String fotoLink1 = "0";
    String fotoLink2 = "0";
    String fotoLink3 = "0";




    /**
     * Keeps every placeholder default, so the setters can fill the fields afterwards one at a
     * time.
     */
    public SpecificationModel(){



    }

    /**
     * Replaces every default with the argument exactly as given, including null, without
     * validation. All sixteen parameters are Strings, so two swapped arguments still compile and
     * silently land in the wrong fields.
     */
    public SpecificationModel(String documentId, String projectName, String system, String material, String totalQty, String unit, String totalRealizedQty, String leftQty, String progress, String fotolink,String description,String work,String manhour,String fotoLink1,String fotoLink2,String fotoLink3) {
        this.documentId = documentId;
        this.projectName = projectName;
        this.system = system;
        this.material = material;
        this.totalQty = totalQty;
        this.unit = unit;
        this.totalRealizedQty = totalRealizedQty;
        this.leftQty = leftQty;
        this.progress = progress;
        this.fotolink = fotolink;
        this.description =description;

        this.work=work;
        this.manhour = manhour;

        this.fotoLink1 = fotoLink1;
        this.fotoLink2 = fotoLink2;
        this.fotoLink3 = fotoLink3;

    }



    /**
     * These accessors read and write the package-private fields without checks. Code in the same
     * package can also reach the fields directly and bypass them.
     */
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

    public String getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(String totalQty) {
        this.totalQty = totalQty;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTotalRealizedQty() {
        return totalRealizedQty;
    }

    public void setTotalRealizedQty(String totalRealizedQty) {
        this.totalRealizedQty = totalRealizedQty;
    }

    public String getLeftQty() {
        return leftQty;
    }

    public void setLeftQty(String leftQty) {
        this.leftQty = leftQty;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getFotolink() {
        return fotolink;
    }

    public void setFotolink(String fotolink) {
        this.fotolink = fotolink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFotoLink1() {
        return fotoLink1;
    }

    public void setFotoLink1(String fotoLink1) {
        this.fotoLink1 = fotoLink1;
    }

    public String getFotoLink2() {
        return fotoLink2;
    }

    public void setFotoLink2(String fotoLink2) {
        this.fotoLink2 = fotoLink2;
    }

    public String getFotoLink3() {
        return fotoLink3;
    }

    public void setFotoLink3(String fotoLink3) {
        this.fotoLink3 = fotoLink3;
    }
}
