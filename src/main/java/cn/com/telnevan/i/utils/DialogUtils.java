/*
 * Shows dialogs for the app. Message and radio-list dialogs are made with the Material library's
 * SimpleDialog.Builder, either wrapped in a DialogFragment and shown through a FragmentManager, or
 * built straight into a Dialog on a Context. Plain list dialogs use AppCompat's AlertDialog. Empty
 * titles and button labels fall back to string resources. Where the current ThemeManager theme is
 * read, 0 picks a light style. Loading dialogs share a static list: showLoadingDialog adds each
 * one, and disMissLoadingDialog schedules every listed dialog to close after one second, then
 * empties the list. Exceptions raised while showing are printed, not rethrown.
 */
package cn.com.telnevan.i.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseApplication;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;
import com.rey.material.widget.ProgressView;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class DialogUtils {

    /**
     * Fragment-based radio list with item 0 preselected; the listener receives the builder so it
     * can read which item was chosen.
     */
    public static void showRadioDialog(FragmentManager fragmentManager, String title, String[] items, DialogListener listener) {

        Dialog.Builder builder = new SimpleDialog.Builder(R.style.LightRadioButtonDialogSimple) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {

                super.onPositiveActionClicked(fragment);

                getSelectedIndex();
                if (listener != null) {
                    // Runs after the library's own positive handling, the reverse of the order
                    // used in showDialog.
                    listener.onPositiveActionClicked(this);
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);

                if (listener != null) {

                    listener.onNegativeActionClicked();
                }
            }
        };

        ((SimpleDialog.Builder) builder).items(items, 0).title(title)
                .positiveAction(BaseApplication.getInstance().getString(R.string.str_ok))
                .negativeAction(BaseApplication.getInstance().getString(R.string.str_cancel));
        // The fragment needs this builder to create its dialog content.
        DialogFragment fragment = DialogFragment.newInstance(builder);

        fragment.show(fragmentManager, null);
    }

    public static void showSimpleDialog(FragmentManager fragmentManager, String msg) {

        // Theme 0 picks the light style; any other value picks the dark one.
        boolean theme = ThemeManager.getInstance().getCurrentTheme() == 0;
        int style = theme ? R.style.SimpleDialogLight : R.style.SimpleDialog;
        try {
            Dialog.Builder builder = new SimpleDialog.Builder(style) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    super.onPositiveActionClicked(fragment);

                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };

            ((SimpleDialog.Builder) builder).message(msg)
                    .title(BaseApplication.getInstance().getString(R.string.note));
            builder.positiveAction(BaseApplication.getInstance().getString(R.string.str_ok));
            DialogFragment fragment = DialogFragment.newInstance(builder);
            // Not cancelable, so back cannot close it; only the positive button is set, so that
            // button is the way out.
            fragment.setCancelable(false);
            fragment.show(fragmentManager, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the Dialog directly on a Context instead of a fragment. Each button reports to the
     * listener with the Dialog itself, so the listener can close it.
     */
    public static void showSimpleDialog(Context activity, String title, String msg, String positiveStr, String negativeStr
            , final OnDialogListener2 listener) {
        final Dialog dialog;
        boolean theme = ThemeManager.getInstance().getCurrentTheme() == 0;
        int style = theme ? R.style.SimpleDialogLight : R.style.SimpleDialog;
        try {
            Dialog.Builder builder = new SimpleDialog.Builder(style) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };

            if (TextUtils.isEmpty(title)) {
                ((SimpleDialog.Builder) builder).message(msg)
                        .title(BaseApplication.getInstance().getString(R.string.note));
            } else {
                ((SimpleDialog.Builder) builder).message(msg)
                        .title(title);
            }

            if (TextUtils.isEmpty(positiveStr)) {
                builder.positiveAction(BaseApplication.getInstance().getString(R.string.str_ok));
            } else {
                builder.positiveAction(positiveStr);
            }
            if (TextUtils.isEmpty(negativeStr)) {
                builder.negativeAction(BaseApplication.getInstance().getString(R.string.str_cancel));
            } else {
                builder.negativeAction(negativeStr);
            }

            // The settings below apply to this built Dialog, so they must come after build and
            // before show.
            dialog = builder.build(activity);
            // Both back and taps outside are disabled, so only the two buttons end the dialog.
            dialog.cancelable(false);
            dialog.canceledOnTouchOutside(false);
            dialog.positiveActionTextColor(BaseApplication.getInstance().getResources().getColor(R.color.primary));
            dialog.positiveActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPositiveActionClicked(dialog);
                    }
                }
            });
            dialog.negativeActionTextColor(BaseApplication.getInstance().getResources().getColor(R.color.secondary_text));
            dialog.negativeActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNegativeActionClicked(dialog);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain AppCompat list; the listener's which argument is the index of the tapped item in
     * items.
     */
    public static void showAndroidRadioDialog(Context context, String title, final String negativeButtonTitle, String[] items,
                                              DialogInterface.OnClickListener listener) {

        try {
            ThemeManager.getInstance().getCurrentTheme();
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle(title);
            builder.setItems(items, listener);
            // The negative button is added only when its text is non-empty, and it only dismisses;
            // the listener is not called for it.
            if (!TextUtils.isEmpty(negativeButtonTitle)) {
                builder.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLoginAndroidRadioDialog(Context context, String title, String negativeText, String[] items,
                                              DialogInterface.OnClickListener listener) {

        try {
            ThemeManager.getInstance().getCurrentTheme();
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle(title);
            // ArrayAdapter with a single layout id needs R.layout.dialog_item to be a TextView,
            // which shows each item's text.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.dialog_item, items);
            builder.setAdapter(adapter, listener);
            if (!TextUtils.isEmpty(negativeText)) {
                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the style from the current theme, then delegates to the overload that takes a style.
     */
    public static void showDialog(FragmentManager fragmentManager, String title,
                                  String msg, String positiveBtn, String negativeBtn, final DialogListener listener) {
        boolean theme = ThemeManager.getInstance().getCurrentTheme() == 0;
        int style = theme ? R.style.SimpleDialogLight : R.style.SimpleDialog;
        showDialog(fragmentManager, title, msg, positiveBtn, negativeBtn, listener, style);
    }

    public static void showDialog(FragmentManager fragmentManager, String title,
                                  String msg, String positiveBtn, String negativeBtn, final DialogListener listener, int style) {

        try {

            Dialog.Builder builder = new SimpleDialog.Builder(style) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    // The listener runs before the library's default handling here.
                    if (listener != null) {
                        listener.onPositiveActionClicked(this);
                    }
                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    if (listener != null) {
                        listener.onNegativeActionClicked();
                    }
                    super.onNegativeActionClicked(fragment);
                }
            };

            if (TextUtils.isEmpty(title)) {
                ((SimpleDialog.Builder) builder).message(msg)
                        .title(BaseApplication.getInstance().getString(R.string.note));
            } else {
                ((SimpleDialog.Builder) builder).message(msg)
                        .title(title);
            }

            if (TextUtils.isEmpty(positiveBtn)) {
                builder.positiveAction(BaseApplication.getInstance().getString(R.string.str_ok));
            } else {
                builder.positiveAction(positiveBtn);
            }
            if (TextUtils.isEmpty(negativeBtn)) {
                builder.negativeAction(BaseApplication.getInstance().getString(R.string.str_cancel));
            } else {
                builder.negativeAction(negativeBtn);
            }
            DialogFragment fragment = DialogFragment.newInstance(builder);
            // Not cancelable, so the result always comes through one of the two buttons.
            fragment.setCancelable(false);
            fragment.show(fragmentManager, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDialog(Context activity, String title,
                                  String msg, String positiveBtn, String negativeBtn, final OnDialogListener2 listener) {

        ThemeManager.getInstance().getCurrentTheme();
        // Always the light style; the theme value read above is not used.
        int style = R.style.SimpleDialogLight;
        try {
            Dialog.Builder builder = new SimpleDialog.Builder(style) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };

            if (TextUtils.isEmpty(title)) {
                ((SimpleDialog.Builder) builder).message(msg)
                        .title(BaseApplication.getInstance().getString(R.string.note));
            } else {
                ((SimpleDialog.Builder) builder).message(msg)
                        .title(title);
            }

            if (TextUtils.isEmpty(positiveBtn)) {
                builder.positiveAction(BaseApplication.getInstance().getString(R.string.str_ok));
            } else {
                builder.positiveAction(positiveBtn);
            }
            // Unlike the other overloads, the negative label gets no fallback and is passed as
            // given.
            builder.negativeAction(negativeBtn);

            final Dialog dialog = builder.build(activity);
            dialog.cancelable(false);
            dialog.canceledOnTouchOutside(false);
            dialog.negativeActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNegativeActionClicked(dialog);
                    }
                }
            });
            dialog.positiveActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPositiveActionClicked(dialog);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading dialogs shown and not yet scheduled to close; static, so it is shared by every
     * caller of showLoadingDialog and disMissLoadingDialog.
     */
    private static LinkedList<Dialog> list = new LinkedList<>();

    public static void showLoadingDialog(final Context context) {
        final Dialog dialog;

        try {
            Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    super.onPositiveActionClicked(fragment);

                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };

            // Progress layout that becomes the dialog's content; the title and message are set to
            // null so only this view appears.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            final ProgressView progressView = view.findViewById(R.id.progress_pv_circular);
            ((SimpleDialog.Builder) builder).message(null)
                    .title(null);

            dialog = builder.build(context);
            // Added to the list before showing, so a later disMissLoadingDialog can find it even
            // though the method keeps no other handle.
            list.add(dialog);
            // The user can cancel it with back; it stays in the list until disMissLoadingDialog
            // runs.
            dialog.cancelable(true);
            dialog.contentView(view);
            // The spinner is started here and stopped in disMissLoadingDialog before the dialog
            // closes.
            progressView.start();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each listed dialog gets its own one-second timer; when it fires, the spinner is stopped and
     * the dialog dismissed. With two dialogs listed, both close about one second after this call.
     */
    public static void disMissLoadingDialog() {
        if (!list.isEmpty()) {
            for (final Dialog dialog : list) {

                // The timer result goes through RxJavaHelper.io_main() before reaching the
                // subscriber that closes the dialog.
                Observable.timer(1, TimeUnit.SECONDS).compose(RxJavaHelper.<Long>io_main())
                        .subscribe(new RxJavaHelper<Long>() {


                            @Override
                            public void _onNext(Long aLong) {
                                // Found by id on the dialog because the view was inflated in
                                // showLoadingDialog and no reference to it was kept.
                                ProgressView progressView = dialog.findViewById(R.id.progress_pv_circular);
                                if (progressView != null) {
                                    progressView.stop();
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void _onError(Throwable e) {

                            }
                        });


            }
            // Cleared at once, before the timers fire; each subscriber keeps its own dialog. A
            // dialog shown within that second is not affected.
            list.clear();
        }
    }

    /**
     * Callbacks for the FragmentManager-based dialogs; the positive one receives the builder.
     */
    public interface DialogListener {
        public void onPositiveActionClicked(SimpleDialog.Builder simpleDialogBuilder);

        public void onNegativeActionClicked();
    }

    /**
     * Callbacks for the Context-based dialogs; both receive the shown Dialog.
     */
    public interface OnDialogListener2 {
        public void onPositiveActionClicked(Dialog dialog);

        public void onNegativeActionClicked(Dialog dialog);
    }

}
