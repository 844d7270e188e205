/*
 * Builds one of four dialogs, chosen by an int code kept in the fragment's arguments. newInstance
 * stores the code, onAttach keeps the host as MainActivity, and onCreateDialog switches on the
 * code to build the dialog. MainActivity serves as the retry button listener and fills the song
 * history list. This fragment handles clicks on that list, opening the row's URL or showing a
 * toast.
 */
package com.zendetro.tuner2.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.tuner2.MainActivity;
import com.zendetro.tuner2.R;
import com.zendetro.tuner2.data.LogHelper;

/**
 * Single Fragment that is reused for any type of dialog window...
 */
public class Tuner2DialogFragment extends DialogFragment implements
AdapterView.OnItemClickListener {
  public static final String TAG = "Tuner2DialogFragment";
  /**
   * Any code other than these four leaves d null, so onCreateDialog returns null.
   */
  public static final int DIALOG_SPLASH = 240;
  public static final int DIALOG_PROGRESS = 241;
  public static final int DIALOG_SONG_HISTORY = 242;
  public static final int DIALOG_NETWORK_DISCONNECTED = 243;
  public static final String WHICH_DIALOG = "whichDialog";
  /**
   * The activity that the fragment is attached to, also after it was recreated.
   */
  protected MainActivity mainActivity = null;

  /*
   * Create a new instance of Tuner2DialogFragment using the provided values.
   */
  public static Tuner2DialogFragment newInstance(int whichDialog,
      MainActivity activity) {
    Tuner2DialogFragment dlg = new Tuner2DialogFragment();
    Bundle args = new Bundle();
    // The code goes into the arguments bundle so that onCreateDialog can read it again when the
    // framework recreates the fragment.
    args.putInt(WHICH_DIALOG, whichDialog);
    dlg.setArguments(args);
    return dlg;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host must be a MainActivity or this cast throws; onCreateDialog relies on this field
    // being set first.
    mainActivity = (MainActivity) activity;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog d = null;
    int whichDialog = getArguments().getInt(WHICH_DIALOG);
    String ok = getResources().getString(R.string.okay_btn);
    AlertDialog.Builder builder = null;
    switch (whichDialog) {
    case DIALOG_NETWORK_DISCONNECTED: {
      builder = new AlertDialog.Builder(getActivity());
      // Not cancelable, so the only way out is the retry button, which MainActivity handles as its
      // click listener.
      builder
          .setMessage(getResources().getString(R.string.network_disconnected_msg))
          .setTitle(R.string.network_disconnected_title)
          .setCancelable(false)
          .setIcon(R.drawable.no_network)
          .setPositiveButton(R.string.retry, mainActivity);
      d = builder.create();
    }
      break;
    case DIALOG_SONG_HISTORY:
      builder = new AlertDialog.Builder(getActivity());
      View songHistoryView = getActivity().getLayoutInflater().inflate(
          R.layout.song_history_dialog_view, null);
      ListView lv = (ListView) songHistoryView.findViewById(R.id.song_history_list_view);
      // If the layout has no list view, control falls through into the splash case and a loading
      // dialog is shown instead.
      if (lv != null) {
      lv.setOnItemClickListener(this);
      // Clicks on the rows reach onItemClick, since this fragment was just set as the list's
      // listener.
      mainActivity.loadStationSongHistory(lv);
      builder.setIcon(R.drawable.icon).setTitle(R.string.station_song_history)
          .setView(songHistoryView).setCancelable(true)
          .setNegativeButton(ok, null);
      d = builder.create();
      // The window is sized to fill its parent so that the list has room to show.
      d.getWindow().setLayout(ListView.LayoutParams.FILL_PARENT,
ListView.LayoutParams.FILL_PARENT);
      break;
      }
      // without the list view, fall through to the loading dialog
    case DIALOG_SPLASH:
      d = new Dialog(getActivity());
      d.setTitle(R.string.updating);
      d.setContentView(R.layout.loading_dialog_view);
      d.getWindow().setLayout(ListView.LayoutParams.FILL_PARENT,
          ListView.LayoutParams.FILL_PARENT);
      break;
    case DIALOG_PROGRESS:
      builder = new AlertDialog.Builder(getActivity());
      View view = getActivity().getLayoutInflater().inflate(
          R.layout.loading_overlay, null);
      builder.setView(view);
      d = builder.create();
      break;
    }
    return d;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    TextView txtRowId = (TextView) v.findViewById(R.id.iconrowid);
    // String.valueOf turns a missing tag into the text "null", which fails the check below and
    // leads to the toast.
    String tag = String.valueOf(txtRowId.getTag()).trim();
    if (!"".equals(tag) && tag.startsWith("http")) {
      MainActivity.BrowseToUrl(mainActivity, tag);
    }
    else {
      LogHelper.Warn(TAG, "No url for this record!");
      Toast.makeText(mainActivity.getApplicationContext(),
          R.string.no_purchase_url, Toast.LENGTH_SHORT).show();
    }
  }
}
