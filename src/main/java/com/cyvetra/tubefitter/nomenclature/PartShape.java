/*
 * Maps fitting shape ids 0 to 11 to display names and end counts. getShapeDescription and
 * getShapeId are inverses for ids 1 to 11, and id 0 (na) and unknown values fall back to an empty
 * name and zero ends. Stock and TfdPart store shapes as these ids.
 */
package com.cyvetra.tubefitter.nomenclature;

public class PartShape {
    public static final int na = 0;
    public static final int hex = 1;
    public static final int round = 2;
    public static final int square = 3;
    public static final int elbow90 = 4;
    public static final int elbow45 = 5;
    public static final int tee = 6;
    public static final int cross = 7;
    public static final int tube = 8;
    public static final int rectangle = 9;
    public static final int cap = 10;
    public static final int plug = 11;

    /**
     * Both na and any id outside 0 to 11 give an empty string, so the result is never null.
     */
    public static String getShapeDescription(int shapeId) {
        String shape = null;

        switch (shapeId) {
            case na:
                shape = "";
                break;
            case hex:
                shape = "Hex";
                break;
            case round:
                shape = "Round";
                break;
            case square:
                shape = "Square";
                break;
            case elbow90:
                // Appending the char U+00B0 puts a degree sign in the text, and getShapeId builds
                // the same text, so the two stay in step.
                shape = "90" + '\u00B0' + " Elbow";
                break;
            case elbow45:
                shape = "45" + '\u00B0' + " Elbow";
                break;
            case tee:
                shape = "Tee";
                break;
            case cross:
                shape = "Cross";
                break;
            case tube:
                shape = "Tube";
                break;
            case rectangle:
                shape = "Rectangle";
                break;
            case cap:
                shape = "Cap";
                break;
            case plug:
                shape = "Plug";
                break;
            default:
                shape = "";
                break;
        }
        return shape;
    }

    /**
     * Comparison ignores case and checks names in a fixed order, so "HEX" gives 1 and any
     * unmatched text, including "", gives na; a null argument throws NullPointerException because
     * equalsIgnoreCase is called on it.
     */
    public static int getShapeId(String shape) {
        return shape.equalsIgnoreCase("Hex") ? hex
                : shape.equalsIgnoreCase("Round") ? round
                : shape.equalsIgnoreCase("Square") ? square
                : shape.equalsIgnoreCase("90" + '\u00B0' + " Elbow") ? elbow90
                : shape.equalsIgnoreCase("45" + '\u00B0' + " Elbow") ? elbow45
                : shape.equalsIgnoreCase("Tee") ? tee
                : shape.equalsIgnoreCase("Cross") ? cross
                : shape.equalsIgnoreCase("Tube") ? tube
                : shape.equalsIgnoreCase("Rectangle") ? rectangle
                : shape.equalsIgnoreCase("Cap") ? cap
                : shape.equalsIgnoreCase("Plug") ? plug
                : na;
    }

    /**
     * Counts connection ends per shape: straight shapes have 2, a tee 3, a cross 4, and a cap or
     * plug 1; na and unknown ids give 0.
     */
    public static int getNoOfEnds(int shapeId) {
        int ends;

        switch (shapeId) {
            case hex:
            case round:
            case square:
            case elbow90:
            case elbow45:
            case tube:
            case rectangle:
                ends = 2;
                break;
            case tee:
                ends = 3;
                break;
            case cross:
                ends = 4;
                break;
            case cap:
            case plug:
                ends = 1;
                break;
            default:
                ends = 0;
                break;
        }
        return ends;
    }
}
