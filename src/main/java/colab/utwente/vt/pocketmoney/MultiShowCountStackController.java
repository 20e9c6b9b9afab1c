/*
 * Spreads one signed total over an ordered list of ShowCount displays, filling each display up to
 * its maximum before moving on to the next. Displays join through addShowCount, which ignores
 * duplicates, and their join order is the fill order. setCount pushes the magnitude into them and
 * the sign into every one.
 */
package colab.utwente.vt.pocketmoney;

import java.util.ArrayList;

public class MultiShowCountStackController {
    
    private ArrayList showCounts = new ArrayList();
    private int count = -1;

    public MultiShowCountStackController() {
    }
    
    public void addShowCount(ShowCount showCount) {
        if (!showCounts.contains(showCount)) {
            showCounts.add(showCount);
        }
    }

    public void removeShowcounts(ShowCount showCount) {
        if (showCounts.contains(showCount)) {
            showCounts.remove(showCount);
        }
    }
    
    public void setCount(int count) {

        if (this.count == count) {
            return;
        }
        this.count = count;        
        
        boolean negative = count < 0;
        ShowCount showCount = null;
        int countToBePlaced = count;
        if (negative) {
            countToBePlaced = -count;
        }

        // Fill the show counts in order, each up to its maximum
        int countForShowCount = 0;                    
        for (int i = 0; i < showCounts.size(); i++) {
            showCount = (ShowCount)showCounts.get(i);
            showCount.setNegative(negative);
            // Example: with maxima 10 and 10, a count of -13 gives the first display 10 and the
            // second 3, both marked negative; with a count of 25, the 5 left after the last
            // display are not shown.
            if (countToBePlaced <= showCount.getMaxCount()) {
                countForShowCount = countToBePlaced;
            } else {
                countForShowCount = showCount.getMaxCount();
            }

            if (showCount.getCount() != countForShowCount) {
                showCount.setCount(countForShowCount);
            }
            countToBePlaced -= countForShowCount;
        }
    }

    public int getCount() {
        return count;
    }    
    
}
