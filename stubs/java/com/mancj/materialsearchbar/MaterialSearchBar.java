/*
 * Replacement for the search-bar view that Home uses: no published build has the members that Home
 * calls, so this small working view is written from those calls. A navigation button, a text field
 * with a placeholder, a speech button and a menu icon whose tap pops up the inflated menu.
 */
package com.mancj.materialsearchbar;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class MaterialSearchBar extends LinearLayout {
    public static final int BUTTON_SPEECH = 1;
    public static final int BUTTON_NAVIGATION = 2;
    public static final int BUTTON_BACK = 3;

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    public interface OnPopUpClick {
        void onClick(MenuItem item);
    }

    private final TextView navButton;
    private final EditText searchEdit;
    private final TextView speechButton;
    private final ImageView menuIcon;
    private OnSearchActionListener listener;
    private OnPopUpClick popUpClickListener;
    private int menuRes;
    private boolean searching;

    /**
     * The attrs reach only the LinearLayout superclass: this stub reads none of the library's own
     * styled XML attributes, so a placeholder, speech mode or menu set in a layout file has no
     * effect here and must be set through the methods below.
     */
    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        navButton = button(context, "Menu");
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        speechButton = button(context, "Voice");
        speechButton.setVisibility(GONE);
        menuIcon = new ImageView(context);
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(0xFF424242);
        dot.setIntrinsicWidth(36);
        dot.setIntrinsicHeight(36);
        menuIcon.setImageDrawable(dot);
        menuIcon.setContentDescription("Options");
        menuIcon.setVisibility(GONE);
        addView(navButton);
        addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(speechButton);
        addView(menuIcon);

        navButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click(searching ? BUTTON_BACK : BUTTON_NAVIGATION);
            }
        });
        speechButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click(BUTTON_SPEECH);
            }
        });
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !searching) {
                    searching = true;
                    navButton.setText("Back");
                    if (listener != null) {
                        listener.onSearchStateChanged(true);
                    }
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (listener != null) {
                    listener.onSearchConfirmed(searchEdit.getText());
                }
                return true;
            }
        });
        menuIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getContext(), menuIcon);
                popup.inflate(menuRes);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (popUpClickListener != null) {
                            popUpClickListener.onClick(item);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    private TextView button(Context context, String word) {
        TextView button = new TextView(context);
        button.setText(word);
        button.setPadding(24, 24, 24, 24);
        button.setTextColor(0xFF000000);
        return button;
    }

    private void click(int buttonCode) {
        if (listener != null) {
            listener.onButtonClicked(buttonCode);
        }
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    public void setPopUpClickListener(OnPopUpClick popUpClickListener) {
        this.popUpClickListener = popUpClickListener;
    }

    public void setSpeechMode(boolean speechMode) {
        speechButton.setVisibility(speechMode ? VISIBLE : GONE);
    }

    /** Ends searching: the field loses focus and the back button turns into the navigation one. */
    public void disableSearch() {
        searching = false;
        navButton.setText("Menu");
        searchEdit.clearFocus();
        if (listener != null) {
            listener.onSearchStateChanged(false);
        }
    }

    /** Allows typing. */
    public void SEnable() {
        searchEdit.setEnabled(true);
    }

    /** Stops typing. */
    public void SDisable() {
        searchEdit.setEnabled(false);
    }

    /** The menu that the menu icon pops up; the icon is returned for showMenu and hideMenu. */
    public ImageView inflateMenu(int menuResource) {
        menuRes = menuResource;
        return menuIcon;
    }

    public void showMenu(ImageView icon) {
        icon.setVisibility(VISIBLE);
    }

    public void hideMenu(ImageView icon) {
        icon.setVisibility(GONE);
    }

    public String getText() {
        return searchEdit.getText().toString();
    }

    public void setText(String text) {
        searchEdit.setText(text);
    }

    public void setPlaceHolder(CharSequence placeHolder) {
        searchEdit.setHint(placeHolder);
    }

    public void addTextChangeListener(TextWatcher watcher) {
        searchEdit.addTextChangedListener(watcher);
    }

    /**
     * This raises the elevation of the bar view itself, while the library applies the value to the
     * card view that wraps its search bar.
     */
    public void setCardViewElevation(int elevation) {
        setElevation(elevation);
    }
}
