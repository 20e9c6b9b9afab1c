/*
 * Shows the pocket money model as a picture in a three-by-two grid of titled cells. Wallet,
 * income, spending, going out and friends each get a row of ItemStack columns that one
 * MultiShowCountStackController drives. The age gets a large number instead. The public setters
 * round each double to a whole count and pass it to the matching controller, and each ItemStack
 * repaints itself whenever its count or its negative flag changes.
 */
package colab.utwente.vt.pocketmoney;

import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Picture of the pocket money model: the wallet, income and spending as stacks of one-euro coins
 * (red when negative), going out as stacks of tickets, the friends as persons, and the age.
 */
public class JPocketMoneyGraphicPanel extends JPanel {

    /**
     * Item kinds that ItemStack.paintComponent switches on to choose the shape and the colour of
     * each drawn item.
     */
    private static final int COIN = 0;
    private static final int TICKET = 1;
    private static final int PERSON = 2;

    private MultiShowCountStackController wallet;
    private MultiShowCountStackController income;
    private MultiShowCountStackController spending;
    private MultiShowCountStackController goingOut;
    private MultiShowCountStackController friends;
    private JLabel ageLabel = new JLabel("", SwingConstants.CENTER);

    public JPocketMoneyGraphicPanel() {
        // Cells fill row by row in the order add is called: wallet, income, spending, going out,
        // friends, then age.
        super(new GridLayout(3, 2, 4, 4));
        setBackground(Color.white);
        // Wallet -55..55 and spending 0..75 in euros, going out 0..30 times, friends 0..10.
        wallet = addCell("PocketMoneyLab_Wallet", 6, 10, COIN);
        // A cell holds at most stacks times maxCount items, e.g. 6 × 10 = 60 for the wallet but
        // only 1 × 10 = 10 for income.
        income = addCell("PocketMoneyLab_Income", 1, 10, COIN);
        spending = addCell("PocketMoneyLab_Spending", 8, 10, COIN);
        goingOut = addCell("PocketMoneyLab_GoingOut", 3, 10, TICKET);
        friends = addCell("PocketMoneyLab_Friends", 2, 5, PERSON);
        // The age is shown as a number in a bold 28-point font rather than as items.
        ageLabel.setFont(ageLabel.getFont().deriveFont(Font.BOLD, 28f));
        add(createCell("PocketMoneyLab_Age", ageLabel));
    }

    /**
     * Puts the content under a small 10-point title that is looked up in the application resources
     * by its key.
     */
    private JPanel createCell(String titleKey, JPanel content) {
        JPanel cell = new JPanel(new BorderLayout());
        cell.setOpaque(false);
        JLabel title = new JLabel(JTools.getAppResourceString(titleKey));
        title.setFont(title.getFont().deriveFont(10f));
        cell.add(title, BorderLayout.NORTH);
        cell.add(content, BorderLayout.CENTER);
        return cell;
    }

    /**
     * Wraps the label in a transparent panel so that the JPanel overload can add the title.
     */
    private JPanel createCell(String titleKey, JLabel content) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(content, BorderLayout.CENTER);
        return createCell(titleKey, panel);
    }

    /** A cell of stacks, each of up to maxCount items, filled in order by one controller. */
    private MultiShowCountStackController addCell(String titleKey, int stacks, int maxCount, int item) {
        MultiShowCountStackController controller = new MultiShowCountStackController();
        JPanel row = new JPanel(new GridLayout(1, stacks, 2, 0));
        row.setOpaque(false);
        for (int i = 0; i < stacks; i++) {
            ItemStack stack = new ItemStack(item);
            stack.setMaxCount(maxCount);
            controller.addShowCount(stack);
            row.add(stack);
        }
        // This runs only after every stack is registered, so the starting count of zero is set
        // with the full row in place.
        controller.setCount(0);
        add(createCell(titleKey, row));
        return controller;
    }

    public void setMoney(double value) {
        // Rounds half up, so 12.5 gives 13 and -12.5 gives -12.
        wallet.setCount((int)Math.round(value));
    }

    public void setIncome(double value) {
        income.setCount((int)Math.round(value));
    }

    public void setSpending(double value) {
        spending.setCount((int)Math.round(value));
    }

    public void setGoingOut(double value) {
        goingOut.setCount((int)Math.round(value));
    }

    public void setAge(double value) {
        // Math.round of a double returns a long, so the label reads e.g. "14" with no decimals.
        ageLabel.setText(String.valueOf(Math.round(value)));
    }

    public void setFriends(double value) {
        friends.setCount((int)Math.round(value));
    }

    /**
     * A stack of count items drawn from the bottom up; the item height follows the panel size.
     */
    private static class ItemStack extends ShowCountBase {
        /**
         * Either COIN or TICKET; any other value is drawn as a grey person.
         */
        private final int item;
        /**
         * Pixel height of one item; it stays 1 until panelResized runs.
         */
        private int itemHeight = 1;

        ItemStack(int item) {
            this.item = item;
            setOpaque(false);
        }

        public void panelResized() {
            // Splits the height minus two pixels over maxCount so a full stack fits, e.g. height
            // 102 with max 10 gives 10 pixels per item; both divisor and result are kept at least
            // 1.
            itemHeight = Math.max(1, (getHeight() - 2) / Math.max(1, getMaxCount()));
        }

        public void setCount(int count) {
            super.setCount(count);
            // Repaints so the new count shows at once.
            repaint();
        }

        public void setNegative(boolean negative) {
            super.setNegative(negative);
            repaint();
        }

        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Items are at most three times as wide as high, centred in the stack.
            int w = Math.min(getWidth() - 2, 3 * itemHeight);
            int x0 = (getWidth() - w) / 2;
            // The negative colour replaces the item's own colour for the whole stack.
            Color fill = isNegative() ? new Color(204, 122, 122)
                    : item == COIN ? new Color(218, 165, 32)
                    : item == TICKET ? new Color(100, 149, 237) : new Color(120, 120, 120);
            for (int i = 0; i < getCount(); i++) {
                // Item i sits i + 1 item heights above the bottom edge, so with height 102 and
                // item height 10, item 0 is at y = 91 and item 1 at y = 81.
                int y = getHeight() - 1 - (i + 1) * itemHeight;
                g2.setColor(fill);
                if (item == COIN) {
                    g2.fillOval(x0, y, w, itemHeight);
                    g2.setColor(fill.darker());
                    g2.drawOval(x0, y, w, itemHeight);
                } else if (item == TICKET) {
                    // Inset by one pixel at the top and bottom so neighbouring tickets stay apart.
                    g2.fillRoundRect(x0, y + 1, w, itemHeight - 2, 4, 4);
                } else {
                    // The person fits a square of side s: a head of diameter s/2 centred at the
                    // top, and below it the upper half of an s-by-s ellipse as the body.
                    int s = Math.min(w, itemHeight - 2);
                    int x = x0 + (w - s) / 2;
                    g2.fillOval(x + s / 4, y + 1, s / 2, s / 2);
                    g2.fillArc(x, y + 1 + s / 2, s, s, 0, 180);
                }
            }
        }
    }
}
