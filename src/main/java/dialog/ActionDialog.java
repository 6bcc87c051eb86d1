package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

/**
 * A small dialog with a title, a custom view or a single-choice list, and a positive button. It
 * is made with ActionDialog.Builder.
 */
public class ActionDialog extends AlertDialog {

    public interface ButtonCallback {
        void onClick(ActionDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        /**
         * Called when a list item is picked. Returning true closes the dialog.
         */
        boolean onSelection(ActionDialog dialog, View itemView, int which, CharSequence text);
    }

    protected ActionDialog(Context context) {
        super(context);
    }

    /**
     * The button of the given action. build() has created the dialog, so this is the button view
     * even before show(); a button without text is hidden.
     */
    public View getActionButton(DialogAction which) {
        switch (which) {
            case NEUTRAL:
                return getButton(DialogInterface.BUTTON_NEUTRAL);
            case NEGATIVE:
                return getButton(DialogInterface.BUTTON_NEGATIVE);
            default:
                return getButton(DialogInterface.BUTTON_POSITIVE);
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private int customViewRes;
        private boolean wrapInScroll;
        private CharSequence positiveText;
        private ButtonCallback positiveCallback;
        /**
         * Stored for a negative button. The builder makes no negative button, so it is not called.
         */
        private ButtonCallback negativeCallback;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice listCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Shows the layout as the dialog's content, inside a ScrollView when wrapInScroll is true.
         */
        public Builder customView(int layoutRes, boolean wrapInScroll) {
            this.customViewRes = layoutRes;
            this.wrapInScroll = wrapInScroll;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /**
         * Called when the positive button is pressed, before the dialog closes.
         */
        public Builder onPositive(ButtonCallback callback) {
            this.positiveCallback = callback;
            return this;
        }

        public Builder onNegative(ButtonCallback callback) {
            this.negativeCallback = callback;
            return this;
        }

        /**
         * The list items, from a string array resource.
         */
        public Builder items(int arrayRes) {
            this.items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        /**
         * Shows the items as a single-choice list with selectedIndex checked (-1 checks none).
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallback = callback;
            return this;
        }

        /**
         * Creates the dialog without showing it, so findViewById already finds the custom
         * layout's views.
         */
        public ActionDialog build() {
            final ActionDialog dialog = new ActionDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (items != null) {
                ListView listView = new ListView(context);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_single_choice, items));
                if (selectedIndex >= 0 && selectedIndex < items.length) {
                    listView.setItemChecked(selectedIndex, true);
                }
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (listCallback != null && listCallback.onSelection(dialog, view, position, items[position])) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setView(listView);
            } else if (customViewRes != 0) {
                View customView = LayoutInflater.from(context).inflate(customViewRes, null);
                if (wrapInScroll) {
                    ScrollView scrollView = new ScrollView(context);
                    scrollView.addView(customView);
                    customView = scrollView;
                }
                dialog.setView(customView);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (positiveCallback != null) {
                            positiveCallback.onClick(dialog, DialogAction.POSITIVE);
                        }
                    }
                });
            }
            dialog.create();
            return dialog;
        }

        /**
         * Builds the dialog, shows it and returns it.
         */
        public ActionDialog show() {
            ActionDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
