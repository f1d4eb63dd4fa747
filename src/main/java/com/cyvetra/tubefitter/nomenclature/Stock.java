/*
 * Describes the raw stock a part is cut from: a shape kept as both text and id, a size, a hex-unit
 * flag and a material. Both setShape overloads update the text and id together, so
 * getNumberOfEnds, which works from the id, matches the last shape set. A new Stock starts as hex
 * with an empty size.
 */
package com.cyvetra.tubefitter.nomenclature;

public class Stock {
    private String shape;
    private int    shapeId;
    public String size;
    public boolean hexUnit;
    private Material material;

    public Stock() {
        super();
        size = "";
        setShape(PartShape.hex);
        material = new Material();
    }

    /**
     * The copy rebuilds shape text from the source's id, and it shares the source's Material
     * object rather than creating a new one.
     */
    public Stock(Stock aStock) {
        super();
        setShape(aStock.getShapeId());
        size = aStock.size;
        material = aStock.getMaterial();
        hexUnit = aStock.hexUnit;
    }

    /**
     * A non-null string is stored exactly as given while the id comes from a case-insensitive
     * match, so "hex" keeps text "hex" with id 1, and unrecognised text keeps its text but gets id
     * na.
     */
    public void setShape(String inShapeStr) {
        if (inShapeStr == null) { // shape is na
            shapeId = PartShape.na;
            shape = PartShape.getShapeDescription(shapeId);
        } else { // shape not na
            shape = inShapeStr;
            shapeId = PartShape.getShapeId(shape);
        }
    }

    public void setShape(int inShapeId) {
        // The text always comes from PartShape, so id 4 stores "90° Elbow"; an id outside 0 to 11
        // stores an empty text.
        String shapeStr = PartShape.getShapeDescription(inShapeId);
        shape = shapeStr;
        shapeId = shapeStr.equalsIgnoreCase("Unknown") ? PartShape.na : inShapeId;
    }

    public String getShape() {
        return shape;
    }

    /**
     * Derived from the stored id each time, so a tee gives 3 and an unrecognised shape gives 0.
     */
    public int getNumberOfEnds() {
        return PartShape.getNoOfEnds(shapeId);
    }

    public int getShapeId() {
        return shapeId;
    }

    public void setMaterial(Material mat) {
        material = mat;
    }

    public Material getMaterial() {
        return material;
    }
}
