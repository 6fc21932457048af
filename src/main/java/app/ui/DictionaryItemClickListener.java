/*
 * Opens a dictionary web page for the word in a tapped list row. The row text is split on
 * newlines, trailing empty lines are dropped, and the first remaining line is appended to the
 * dictionary URL in a VIEW intent; if starting it throws, the activity shows a message. The tapped
 * row is then marked checked.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.meldatia.game.jumblefree.JumbleActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;

public final class DictionaryItemClickListener implements AdapterView.OnItemClickListener {
    public final ArrayAdapter adapter;
    public final JumbleActivity activity;

    public DictionaryItemClickListener(ArrayAdapter adapter, JumbleActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int index, long id) {
        CheckedTextView tv = (CheckedTextView) view;
        String text = "" + adapter.getItem(index);

        List lines;
        Pattern pattern = Pattern.compile("\n");

        Matcher matcher = pattern.matcher(text);
        if (!matcher.find()) {
            lines = CollectionsKt.listOf(text);
        } else {
            // Pieces are the text between newline matches plus the tail after the last one, so
            // CAT\nanimal\n gives CAT, animal and an empty string.
            ArrayList pieces = new ArrayList(10);
            int i = 0;
            do {
                pieces.add(text.substring(i, matcher.start()));
                i = matcher.end();
            } while (matcher.find());

            pieces.add(text.substring(i));
            lines = pieces;
        }
        Collection collection;
        // drop the trailing empty parts
        trimmed: {
            if (!lines.isEmpty()) {
                // Walks back to the last non-empty piece and keeps everything up to it, so CAT,
                // animal, empty keeps CAT and animal; if every piece is empty the result is empty.
                ListIterator listIterator = lines.listIterator(lines.size());
                while (listIterator.hasPrevious()) {
                    if (((String) listIterator.previous()).length() != 0) {
                        collection = CollectionsKt.take(lines, listIterator.nextIndex() + 1);
                        break trimmed;
                    }
                }
            }
            collection = CollectionsKt.emptyList();
        }
        String[] kept = (String[]) collection.toArray(new String[0]);
        String word = kept[0];

        try {
            activity.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("http://www.thefreedictionary.com/" + word)));
        } catch (Exception e) {
            activity.showMessage("Unable to open dictionary page in browser.");
        }
        tv.setChecked(true);
    }
}
