/*
 * Base part holding a number, description and material; subclasses read these protected fields
 * directly.
 */
package com.cyvetra.tubefitter.nomenclature;

public class Part {
    protected String partNumber = "";
    protected String description;
    protected Material material;

    public Part() {
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material mat) {
        material = mat;
    }
}
