/*
 * Splits a fixed emoji string into keys and shows them as pages of a seven-column grid. Each page
 * holds up to 20 emoji plus the shared delete key at its end. The constructor builds the key list
 * once. instantiateItem builds each page's grid on demand, and a tap on a key goes to the click
 * listener, which may be set at any time.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.emoji;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of emoji keys, 20 a page plus a delete key at the end of each page.
 */
public class EmojiPagerAdapter extends HwPagerAdapter {
    private static final int PAGE_SIZE = 20;

    private static final String CODES = "😀😁😂😃😄😅😆😉😊😋😎😍😘😗😙😚🙂🤗🤔😐"
        + "😑😶🙄😏😣😥😮🤐😯😪😫😴😌😛😜😝🤤😒😓😔";

    private final Context context;

    private final List<Emoji> emojis = new ArrayList<>();

    private OnEmojiClickListener listener;

    public EmojiPagerAdapter(Context context) {
        this.context = context;
        // Steps by code point, not by char, so emoji made of surrogate pairs stay whole as one
        // key.
        for (int i = 0; i < CODES.length(); i += Character.charCount(CODES.codePointAt(i))) {
            emojis.add(new Emoji(new String(Character.toChars(CODES.codePointAt(i)))));
        }
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling division: for example, 41 keys give (41 + 19) / 20 = 3 pages, and an empty list
        // gives 0 pages.
        return (emojis.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the grid view itself, so identity is the
        // match test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Copies the slice into a new list because adding DELETE to a subList view would insert it
        // into emojis itself. The last page may hold fewer than 20.
        List<Emoji> page = new ArrayList<>(emojis.subList(position * PAGE_SIZE,
            Math.min(emojis.size(), (position + 1) * PAGE_SIZE)));
        page.add(Emoji.DELETE);
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return page.size();
            }

            @Override
            public Object getItem(int i) {
                return page.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Reuses a recycled TextView when the grid offers one and otherwise creates a new
                // one.
                TextView key = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                key.setGravity(Gravity.CENTER);
                key.setTextSize(24);
                // Compares by identity with the shared DELETE key to draw the delete glyph instead
                // of its code.
                key.setText(page.get(i) == Emoji.DELETE ? "⌫" : page.get(i).getCode());
                return key;
            }
        });
        // The listener is read on each tap, so one set after the page was built still receives
        // clicks.
        grid.setOnItemClickListener((parent, view, i, id) -> {
            if (listener != null) {
                listener.onEmojiClick(page.get(i));
            }
        });
        // Adds the grid and returns that same view, which destroyItem later removes by casting it
        // back to a View.
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(Emoji emoji);
    }
}
