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
        final JumbleActivity activity = this.activity;

        CheckedTextView tv = (CheckedTextView) view;
        String text = "" + adapter.getItem(index);

        String[] aStrings = {"\n"};
        CharSequence charSequence = text;

        List arrayList1;
        Pattern pattern = Pattern.compile(aStrings[0]);

        CharSequence input = charSequence;

        Matcher nativeMatcher = pattern.matcher(input);
        if (!nativeMatcher.find()) {
            arrayList1 = CollectionsKt.listOf(input.toString());
        } else {
            ArrayList list1 = new ArrayList(10);
            int i = 0;
            do {
                list1.add(input.subSequence(i, nativeMatcher.start()).toString());
                i = nativeMatcher.end();
            } while (nativeMatcher.find());

            // Invoked only once:
            list1.add(input.subSequence(i, input.length()).toString());
            arrayList1 = list1;
        }
        Collection collection;
        // drop the trailing empty parts
        trimmed: {
            if (!arrayList1.isEmpty()) {
                ListIterator listIterator = arrayList1.listIterator(arrayList1.size());
                while (listIterator.hasPrevious()) {
                    if (((String) listIterator.previous()).length() != 0) {
                        collection = CollectionsKt.take(arrayList1, listIterator.nextIndex() + 1);
                        break trimmed;
                    }
                }
            }
            collection = CollectionsKt.emptyList();
        }
        String[] strArray = (String[]) collection.toArray(new String[0]);
        String word = strArray[0];

        try {
            activity.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("http://www.thefreedictionary.com/" + word)));
        } catch (Exception e) {
            activity.showMessage("Unable to open dictionary page in browser.");
        }
        tv.setChecked(true);
    }
}
