/*
 * Shows the about preferences and handles clicks on them. Tapping the version entry deals four
 * random card values and shows, in a toast, one way to make 24 from them. The other entries open a
 * licenses dialog, the app's store page, or an email chooser whose body includes the version text
 * captured in onCreate. The puzzle search combines expressions pairwise and recursively, and stops
 * at the first hit.
 */
package com.fennelia.twenty4points;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import com.fennelia.twenty4points.expression.Card;
import com.fennelia.twenty4points.expression.Expression;
import com.fennelia.twenty4points.expression.Fraction;
import com.fennelia.twenty4points.expression.Operation;

import de.psdev.licensesdialog.LicensesDialog;

import java.util.Random;

public class AboutFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    /**
     * Holds "versionName (versionCode)" once onCreate has read the package info. It stays null if
     * that lookup fails and is passed as is into the feedback email body.
     */
    private String appVersion = null;

    private Random random = null;
    private Card cards[] = null;

    /**
     * Depth-first search. It marks two ungrouped expressions as grouped and combines them with
     * each operator into an Operation. It then recurses on an array that is one entry shorter,
     * until two entries remain. It returns the first Operation worth 24, or null. Flags are reset
     * when a pair is abandoned, but an early return leaves the winning path's flags set. For four
     * cards the levels go 4, 3, 2.
     */
    private Expression findSolution(Expression exps[], boolean orderedOnly) {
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
                    // Addition and multiplication are tried only for i < j, so the pair (a, b) is
                    // not tried again as (b, a). Subtraction and division keep both orders.
                    if (i > j && (op == Operation.Operator.ADD || op == Operation.Operator.MULTIPLY)) {
                        continue;
                    }
                    if (op == Operation.Operator.DIVIDE && exp2.getValue().isSameAs(new Fraction(0))) {
                        continue;
                    }
                    Operation operation = new Operation(exp1, op, exp2);
                    // Combinations rejected by the Operation's own checks are not explored; with
                    // orderedOnly set, those failing isOrdered are dropped too.
                    if (!operation.isNormalized()
                            || !operation.isCanonical()
                            || (orderedOnly && !operation.isOrdered())) {
                        continue;
                    }

                    int reducedLength = exps.length - 1;
                    if (reducedLength > 1) {
                        // The new Operation goes in slot 0 and the unconsumed expressions follow
                        // in their original order. For example, combining a with c from [a, b, c,
                        // d] gives [(a op c), b, d].
                        Expression[] reducedExps = new Expression[reducedLength];
                        reducedExps[0] = operation;
                        int iter = 1;
                        for (Expression expression : exps) {
                            if (!expression.isGrouped()) {
                                reducedExps[iter++] = expression;
                            }
                        }
                        Expression result = findSolution(reducedExps, orderedOnly);
                        if (result != null) {
                            return result;
                        }
                    } else { // exps.length == 2
                        // With two entries, the Operation just built uses every card, so only its
                        // value decides the match.
                        if (new Fraction(24).isSameAs(operation.getValue())) {
                            return operation;
                        }
                    }
                }
                exp2.setGrouped(false);
            }
            exp1.setGrouped(false);
        }
        return null;
    }

    private String generatePuzzle() {
        // The four cards, with symbols a to d, are created on the first tap and reused on later
        // ones.
        if (random == null) {
            random = new Random();
            cards = new Card[4];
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
        }
        for (Card card : cards) {
            // nextInt(12) + 1 gives 1 to 12. Clearing grouped here is needed because findSolution
            // can return with flags still set from the previous puzzle.
            int value = random.nextInt(12) + 1;
            card.setGrouped(false);
            card.setValue(value);
        }
        Expression expression = findSolution(cards, false);
        // When no solution is found, a fixed text is shown instead of an equation.
        return expression != null ? expression + " = 24" : "╮(╯3╰)╭";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_about);

        Preference version = findPreference("version");
        PackageManager pm = getActivity().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = info.versionName + " (" + info.versionCode + ")";
            version.setSummary(appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version.setOnPreferenceClickListener(this);
        findPreference("open_source_licenses").setOnPreferenceClickListener(this);
        findPreference("rate_me").setOnPreferenceClickListener(this);
        findPreference("feedback").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean result = true;
        // Returns true for the four known keys; any other key returns false, so the click is not
        // treated as handled.
        switch (preference.getKey()) {
            case "version":
                String puzzle = generatePuzzle();
                Log.e("NULL", puzzle);
                Toast.makeText(getActivity(), puzzle, Toast.LENGTH_LONG).show();
                break;
            case "open_source_licenses":
                new LicensesDialog.Builder(getActivity())
                        .setNotices(R.raw.notices)
                        .setIncludeOwnLicense(true)
                        .build()
                        .show();
                break;
            case "rate_me":
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // The store address is built from this app's package name and opened with whatever
                // handles ACTION_VIEW.
                browserIntent.setData(Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()
                ));
                startActivity(browserIntent);
                break;
            case "feedback":
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the body
                // string is formatted with appVersion.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:" + getString(R.string.about_email)));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.about_email_title));
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.about_email_body, appVersion));
                startActivity(Intent.createChooser(emailIntent, getString(R.string.about_email_chooser_title)));
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
