/*
 * Lets the user enter four card values on a keypad, then finds every distinct way to combine them
 * into 24 and shows the count, one solution and the full list. Each key press goes through
 * onButtonClick to enterValue, which fills the next empty display slot and the Card at the same
 * index. The fourth value triggers solve, which clears the solutions set and runs the recursive
 * findSolutions search. The number of entered values is read back from the slots' text rather than
 * stored. Long presses clear the display with a circular color reveal or copy the shown result,
 * and the list can be copied or shared.
 */
package com.fennelia.twenty4points;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroupOverlay;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.fennelia.twenty4points.expression.Card;
import com.fennelia.twenty4points.expression.Expression;
import com.fennelia.twenty4points.expression.Fraction;
import com.fennelia.twenty4points.expression.Operation;

import java.util.HashSet;
import java.util.Set;

public class MainActivity extends AppCompatActivity implements View.OnLongClickListener {
    /**
     * Distinct solution strings from the last search. Being a set, the same expression text
     * reached by different search paths is listed once, and no order is kept.
     */
    Set<String> solutions = new HashSet<>();

    /**
     * cards[k] holds the value shown in numberViews[k].
     */
    Card cards[] = new Card[4];
    TextView numberViews[] = new TextView[4];
    TextView resultView;
    TextView resultCountView;
    TextView resultListView;
    View displayView;
    View delButton;

    /**
     * goToPadPage moves it to page 1, and onBackPressed steps it back toward page 0 before leaving
     * the activity.
     */
    private ViewPager padPager;

    /**
     * Reveals the colorRes from the center of child.
     */
    private void animateColorReveal(View child, int colorRes, Animator.AnimatorListener listener) {
        // Drawing into the decor view's overlay puts the colored view above all content without
        // touching the layout.
        final ViewGroupOverlay overlay = (ViewGroupOverlay) getWindow().getDecorView().getOverlay();

        final Rect clipRect = new Rect();
        displayView.getGlobalVisibleRect(clipRect);

        final View colorRevealLayout = new View(this);
        // The colored view spans the display's left and right edges and ends at its bottom. Its
        // top is never set, so it stays 0, the window top.
        colorRevealLayout.setBottom(clipRect.bottom);
        colorRevealLayout.setLeft(clipRect.left);
        colorRevealLayout.setRight(clipRect.right);
        colorRevealLayout.setBackgroundColor(getResources().getColor(colorRes));
        overlay.add(colorRevealLayout);

        int xy[] = new int[2];
        child.getLocationInWindow(xy);
        xy[0] += child.getWidth() / 2;
        xy[1] += child.getHeight() / 2;
        // The child's center is converted from window coordinates into coordinates local to the
        // colored view, which is what createCircularReveal takes.
        int cx = xy[0] - colorRevealLayout.getLeft();
        int cy = xy[1] - colorRevealLayout.getTop();

        double leftDistanceSquared = Math.pow(colorRevealLayout.getLeft() - cx, 2.0);
        double rightDistanceSquared = Math.pow(colorRevealLayout.getRight() - cx, 2.0);
        double topDistanceSquared = Math.pow(colorRevealLayout.getTop() - cy, 2.0);
        // The radius is the longer distance from the center to the two top corners. For a view
        // 1080 wide with its center at (900, 1500), sqrt(900^2 + 1500^2) ≈ 1749 beats sqrt(180^2 +
        // 1500^2) ≈ 1511, so the radius is 1749.
        float finalRadius = (float) Math.max(Math.sqrt(leftDistanceSquared + topDistanceSquared),
                Math.sqrt(rightDistanceSquared + topDistanceSquared));

        Animator expandAnimator = ViewAnimationUtils
                .createCircularReveal(colorRevealLayout, cx, cy, 0, finalRadius);
        expandAnimator.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        // The caller's listener is on the expand step only, so its onAnimationEnd runs when the
        // color fully covers the area and before the fade starts.
        expandAnimator.addListener(listener);

        Animator collapseAnimator = ObjectAnimator.ofFloat(colorRevealLayout, View.ALPHA, 0f);
        collapseAnimator.setDuration(getResources()
                .getInteger(android.R.integer.config_mediumAnimTime));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(expandAnimator).before(collapseAnimator);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the colored view once the fade has finished, so it does not stay in the
                // overlay.
                overlay.remove(colorRevealLayout);
            }
        });
        animatorSet.start();
    }

    /**
     * Does nothing for null or empty text. Otherwise it puts the text on the clipboard as a
     * plain-text clip and confirms with a toast.
     */
    private void copyText(String text) {
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboard
                    = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData.Item item = new ClipData.Item(text);
            String[] mimeType = new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData clip = new ClipData("calculator result", mimeType, item);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(MainActivity.this, R.string.text_copied_toast,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Depth-first search that consumes two ungrouped expressions at a time, marks them with the
     * grouped flag, and combines them with each operator. It then recurses on an array holding the
     * new Operation plus the leftovers, going 4, 3, 2 entries. It never returns early: every
     * Operation worth 24 at the last level is added to solutions, and flags are reset after each
     * pair.
     */
    private void findSolutions(Expression exps[], boolean orderedOnly) {
        for (int i = 0; i < exps.length; i++) {
            Expression exp1 = exps[i];
            exp1.setGrouped(true);

            for (int j = 0; j < exps.length; j++) {
                if (exps[j].isGrouped()) {
                    continue;
                }
                Expression exp2 = exps[j];
                exp2.setGrouped(true);
                for (Operation.Operator op : Operation.Operator.values()) {
                    // Commutative operators are tried in one pair order only (i < j).
                    if (i > j && (op == Operation.Operator.ADD || op == Operation.Operator.MULTIPLY)) {
                        continue;
                    }
                    if (op == Operation.Operator.DIVIDE && exp2.getValue().isSameAs(new Fraction(0))) {
                        continue;
                    }
                    Operation operation = new Operation(exp1, op, exp2);
                    // Combinations rejected by Operation's own checks are not explored further.
                    if (!operation.isNormalized()
                            || !operation.isCanonical()
                            || (orderedOnly && !operation.isOrdered())) {
                        continue;
                    }

                    int reducedLength = exps.length - 1;
                    if (reducedLength > 1) {
                        Expression[] reducedExps = new Expression[reducedLength];
                        // For example, combining b with d from [a, b, c, d] gives [(b op d), a,
                        // c].
                        reducedExps[0] = operation;
                        int iter = 1;
                        for (Expression expression : exps) {
                            if (!expression.isGrouped()) {
                                reducedExps[iter++] = expression;
                            }
                        }
                        findSolutions(reducedExps, orderedOnly);
                    } else { // exps.length == 2
                        if (operation.getValue().isSameAs(new Fraction(24))) {
                            // The set stores the display string; the log line pairs that string
                            // with the text appendTo writes.
                            solutions.add(operation.toString());
                            StringBuilder sb = new StringBuilder(operation.toString());
                            sb.append("\t");
                            operation.appendTo(sb);
                            Log.e("NULL", sb.toString());
                        }
                    }
                }
                exp2.setGrouped(false);
            }
            exp1.setGrouped(false);
        }
    }

    /**
     * When all four slots are full, a new hand starts in slot 0 and slots 1 to 3 are cleared. The
     * stale values in cards 1 to 3 are overwritten before the next solve, because solve runs only
     * once slot 3 is filled again.
     */
    private void enterValue(int value) {
        int count = countEnteredNumbers();
        TextView target;
        Card targetCard;
        if (count < 4) {
            target = numberViews[count];
            targetCard = cards[count];
        } else {
            target = numberViews[0];
            targetCard = cards[0];
        }
        // Letter keys pass char codes, which are all above 10, so numbers print as digits and
        // letters print as the letter.
        target.setText(value <= 10 ? String.valueOf(value) : String.valueOf((char) value));
        if (count == 4) {
            numberViews[1].setText(null);
            numberViews[2].setText(null);
            numberViews[3].setText(null);
        }
        // After display, face letters map to card values: A 1, J 11, Q 12, K 13.
        if (value == 'A') {
            value = 1;
        } else if (value == 'J') {
            value = 11;
        } else if (value == 'Q') {
            value = 12;
        } else if (value == 'K') {
            value = 13;
        }
        targetCard.setValue(value);
        // count is the number of slots filled before this entry, so 3 means this was the fourth
        // value. For example, entering 1, 5, 5, 5 solves on the last 5.
        if (count == 3) {
            solve();
        }
    }

    private void goToPadPage() {
        // The page changes only once all four values are in.
        if (countEnteredNumbers() == 4) {
            padPager.setCurrentItem(1);
        }
    }

    /**
     * With nothing entered, entered - 1 is -1 and nothing is cleared. When the hand was complete,
     * the shown result no longer matches, so it is cleared too. The card value stays until its
     * slot is filled again.
     */
    private void backspace() {
        int entered = countEnteredNumbers();
        if (entered == 4) {
            resultView.setText(null);
        }
        if (entered - 1 >= 0) {
            numberViews[entered - 1].setText(null);
        }
    }

    /**
     * Counts filled slots from the left and stops at the first empty one; for example, texts "3",
     * "", "5" count as 1. enterValue and backspace rely on slots being filled left to right.
     */
    private int countEnteredNumbers() {
        int entered = 0;
        for (TextView view : numberViews) {
            if (view.getText().length() != 0) {
                entered++;
            } else {
                break;
            }
        }
        return entered;
    }

    private void clearAllAnimated() {
        int entered = countEnteredNumbers();
        // With nothing entered, no animation plays. The slots and result text are cleared when the
        // reveal finishes expanding, while the color still covers the display.
        if (entered > 0) {
            animateColorReveal(delButton,
                    R.color.calculator_accent_color, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            for (TextView view : numberViews) {
                                view.setText(null);
                            }
                            resultView.setText(null);
                        }
                    });
        }
    }

    /**
     * With no solutions, the result shows the no-solution text and the list becomes empty.
     * Otherwise the first string in the set's iteration order goes to resultView, and each
     * solution becomes an "<exp> = 24" line.
     */
    private void solve() {
        solutions.clear();
        findSolutions(cards, false);
        resultCountView.setText(getString(R.string.result_count, solutions.size()));
        if (solutions.size() == 0) {
            resultView.setText(R.string.no_solution);
        }
        int n = 0;
        StringBuilder list = new StringBuilder();
        for (String exp : solutions) {
            list.append(exp).append(" = 24").append("\n");
            if (n == 0) {
                resultView.setText(exp);
            }
            n++;
        }
        resultListView.setText(list.toString());
    }

    public void copyResultList(View view) {
        // copyText skips the copy when the list is empty.
        copyText(resultListView.getText().toString());
    }

    @Override
    public void onBackPressed() {
        // On any page after the first, back moves one page left instead of leaving.
        if (padPager == null || padPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            padPager.setCurrentItem(padPager.getCurrentItem() - 1);
        }
    }

    public void onButtonClick(View view) {
        // The 1 key enters 'A', so an ace shows as A. eq only changes the page.
        switch (view.getId()) {
            case R.id.del:
                backspace();
                break;
            case R.id.digit_1:
                enterValue('A');
                break;
            case R.id.digit_2:
                enterValue(2);
                break;
            case R.id.digit_3:
                enterValue(3);
                break;
            case R.id.digit_4:
                enterValue(4);
                break;
            case R.id.digit_5:
                enterValue(5);
                break;
            case R.id.digit_6:
                enterValue(6);
                break;
            case R.id.digit_7:
                enterValue(7);
                break;
            case R.id.digit_8:
                enterValue(8);
                break;
            case R.id.digit_9:
                enterValue(9);
                break;
            case R.id.digit_10:
                enterValue(10);
                break;
            case R.id.digit_j:
                enterValue('J');
                break;
            case R.id.digit_q:
                enterValue('Q');
                break;
            case R.id.digit_k:
                enterValue('K');
                break;
            case R.id.eq:
                goToPadPage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle(null);

        numberViews[0] = findViewById(R.id.et_num1);
        numberViews[1] = findViewById(R.id.et_num2);
        numberViews[2] = findViewById(R.id.et_num3);
        numberViews[3] = findViewById(R.id.et_num4);
        resultView = findViewById(R.id.result);
        resultCountView = findViewById(R.id.result_count);
        resultListView = findViewById(R.id.result_list);

        padPager = findViewById(R.id.pad_pager);
        displayView = findViewById(R.id.display);

        delButton = findViewById(R.id.del);
        delButton.setOnLongClickListener(this);
        resultView.setOnLongClickListener(this);

        Card card1 = new Card(1);
        card1.setSymbol('a');
        Card card2 = new Card(2);
        card2.setSymbol('b');
        Card card3 = new Card(3);
        card3.setSymbol('c');
        Card card4 = new Card(4);
        card4.setSymbol('d');
        cards[0] = card1;
        cards[1] = card2;
        cards[2] = card3;
        cards[3] = card4;
        // Runs a full search on the freshly built cards at startup, which fills solutions; solve
        // clears the set before each later search.
        findSolutions(cards, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on delete returns false, so it is reported as not consumed; a long press on
        // the result returns true.
        boolean result = false;
        switch (view.getId()) {
            case R.id.del:
                clearAllAnimated();
                break;
            case R.id.result:
                // long click to copy result
                copyText(resultView.getText().toString());
                result = true;
                break;
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        if (id == R.id.settings) {
            startActivity(new Intent(this, AboutActivity.class));
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void shareResultList(View view) {
        String text = resultListView.getText().toString();
        // Shows a short notice instead of sharing when the list text is empty or the last search
        // found nothing.
        if (TextUtils.isEmpty(text) || solutions.size() <= 0) {
            Toast.makeText(this, getString(R.string.empty), Toast.LENGTH_SHORT).show();
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.send_result)));
        }
    }
}
