/*
 * Models a fitting as a Part with stock and up to five machined-standard ends held in slots 0 to
 * 4. numberOfMSEnds marks how many leading slots count as in use. getMS hides slots beyond it,
 * setMS grows it when an end is filled and shrinks it back to the last filled slot when an end is
 * cleared. Material is kept the same on the part and its stock by assigning one object to both.
 */
package com.cyvetra.tubefitter.nomenclature;

import java.io.PrintStream;

public class TfdPart extends Part {
    public static PrintStream msgPrint = System.out;
    public static final boolean INCH = true;
    public static final boolean METRIC = false;

    public int id;
    private String shapeNomenCode;
    private Stock stock;
    private MachStd machStds[];
    private int numberOfMSEnds;

    public TfdPart() {
        id = 0;
        shapeNomenCode = null;
        stock = new Stock();
        // Starting with the stock's own Material object means the part and its stock refer to one
        // material from the start.
        material = stock.getMaterial();
        // Five slots are fixed here, which is why setMS accepts only indices 0 to 4 and
        // setNumberOfMSEnds caps at 5.
        machStds = new MachStd[5];
    }

    /**
     * The shape name comes first, then one line per non-null slot across all five slots, whatever
     * numberOfMSEnds is; for shape na the first line is empty.
     */
    public String getPartDescription() {
        String desc = new String();
        desc = PartShape.getShapeDescription(stock.getShapeId()) + "\n";
        for (int i = 0; i < machStds.length; i++) {
            if (machStds[i] != null) {
                desc += machStds[i].endType.description + "\n";
            }
        }

        return desc;
    }

    /**
     * Setting both keeps Part.material and the stock's material the same object.
     */
    public void setMaterial(Material mat) {
        super.setMaterial(mat);
        stock.setMaterial(mat);
    }

    /**
     * Counts outside 0..5 are ignored, and the current count is kept.
     */
    public void setNumberOfMSEnds(int noOfEnds) {
        if (noOfEnds >= 0 && noOfEnds <= 5) {
            numberOfMSEnds = noOfEnds;
        }
    }

    public int getNumberOfMSEnds() {
        return numberOfMSEnds;
    }

    public MachStd getMS(int endi) {
        // A slot past the current count returns null even when it still holds an object, so with
        // count 2, getMS(3) is null.
        return endi >= 0 && endi <= numberOfMSEnds - 1 ? machStds[endi] : null;
    }

    /**
     * Indices outside 0 to 4 are ignored without error.
     */
    public void setMS(int endi, MachStd ms) {
        int i = 0;

        if (endi >= 0 && endi <= 4) {
            if (ms == null || ms.endType == null || ms.endType.id == 0) { // when setting the MS to null or
                // EndType to empty, scan back
                // through machStds for non-empty
                // machStd
                machStds[endi] = ms;
                int maxNonEmptyEnds = 0;
                // Only slots below the old count are scanned, e.g. count 3 with slots 0 and 1
                // filled: clearing slot 2 sets the count to 2, while clearing slot 1 when slot 2
                // is filled leaves it at 3.
                for (i = numberOfMSEnds - 1; i >= 0; i--) {
                    if ((machStds[i] != null) && (machStds[i].endType != null) && (machStds[i].endType.id > 0)) {
                        maxNonEmptyEnds = i + 1;
                        break;
                    }
                }
                setNumberOfMSEnds(maxNonEmptyEnds);
            } else { // not setting MS null or EndType empty
                // Filling a slot past the count raises the count to cover it, e.g. count 1 and
                // endi 3 gives count 4, with slots 1 and 2 possibly still null.
                if (numberOfMSEnds < endi + 1) {
                    setNumberOfMSEnds(endi + 1);
                }
                machStds[endi] = ms;
            }
        }
    }

    public void setStockShape(String shape) {
        stock.setShape(shape);
    }

    public void setStockShape(int shapeId) {
        stock.setShape(shapeId);
    }

}
