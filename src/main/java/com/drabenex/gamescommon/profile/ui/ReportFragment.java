/*
 * Lets a user pick one reason for reporting another player, write a comment and send the report.
 * The four reportItem handlers and init all go through selectOption, which keeps exactly one
 * reason highlighted and stored in reason. btnSendReport checks the comment length, then
 * reportUser builds an AbusiveReportDTO on a background task and submits it through mDataSource.
 * On success, or when the server answers that the user was already reported, the abuser id is
 * appended to the REPORTED_USERS preference.
 */
package com.drabenex.gamescommon.profile.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.dto.AbusiveReportDTO;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.tools.api.exception.BaseAPIException;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.CustomFontTextView;

import java.util.Date;

public class ReportFragment extends NavigationFragment<ReportFragment.Callbacks> {

    protected RelativeLayout reportItemPicture;
    protected RelativeLayout reportItemCheat;
    protected RelativeLayout reportItemChat;
    protected RelativeLayout reportItemOther;
    protected CustomFontTextView txtReportItemPicture;
    protected CustomFontTextView txtReportItemCheat;
    protected CustomFontTextView txtReportItemChat;
    protected CustomFontTextView txtReportItemOther;
    protected CustomFontTextView btnSendReport;
    protected ImageView reportTickPicture;
    protected ImageView reportTickCheat;
    protected ImageView reportTickChat;
    protected ImageView reportTickOther;
    protected EditText inputComment;
    /**
     * Reason sent with the report. Only selectOption sets it, and it is read on the background
     * thread, so it must be non-null before sending.
     */
    AbusiveReportDTO.Reason reason;
    CommonDataSource mDataSource;

    /**
     * Id of the reported user, supplied through the builder in getNewFragment. It is used both in
     * the DTO and in the saved reported-users list.
     */
    long mAbuserId;

    CredentialsManager mCredentialsManager;

    DrabenexGamesPreferences mPreferences;

    public static Fragment getNewFragment(long abuserId) {
        return ReportFragment_.builder().mAbuserId(abuserId).build();
    }

    public interface Callbacks {
        void onReport();
    }

    @Override
    public Callbacks getDummyCallbacks() {
        return new Callbacks() {
            @Override
            public void onReport() {
            }
        };
    }


    public void reportItemPicture() {
        selectOption(reportItemPicture, reportTickPicture, txtReportItemPicture, AbusiveReportDTO.Reason.INAPPROPRIATE_PICTURE);
    }

    public void reportItemCheat() {
        selectOption(reportItemCheat, reportTickCheat, txtReportItemCheat, AbusiveReportDTO.Reason.CHEATER);
    }

    public void reportItemChat() {
        selectOption(reportItemChat, reportTickChat, txtReportItemChat, AbusiveReportDTO.Reason.CHAT_AGRESSION);
    }

    public void reportItemOther() {
        selectOption(reportItemOther, reportTickOther, txtReportItemOther, AbusiveReportDTO.Reason.OTHER);
    }

    public void btnSendReport() {
        String comment = inputComment.getText().toString();
        // At least 10 characters are required: "cheats lol" (10) is sent, while "cheater" (7)
        // shows the short-comment toast and the screen stays open.
        if(!TextUtils.isEmpty(comment) && comment.length() >= 10) {
            reportUser(comment);
            // Navigates back right after starting the task, without waiting for the request to
            // finish.
            getActivity().onBackPressed();
        } else {
            Toast.makeText(getActivity(),
                    getActivity().getResources().getString(R.string.report_error_comment_short).toString(),
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds every widget here. selectOption and init touch these fields, so they must not run
        // before onViewCreated or they hit null references.
        reportItemPicture = (RelativeLayout) view.findViewById(R.id.reportItemPicture);
        reportItemCheat = (RelativeLayout) view.findViewById(R.id.reportItemCheat);
        reportItemChat = (RelativeLayout) view.findViewById(R.id.reportItemChat);
        reportItemOther = (RelativeLayout) view.findViewById(R.id.reportItemOther);
        txtReportItemPicture = (CustomFontTextView) view.findViewById(R.id.txtReportItemPicture);
        txtReportItemCheat = (CustomFontTextView) view.findViewById(R.id.txtReportItemCheat);
        txtReportItemChat = (CustomFontTextView) view.findViewById(R.id.txtReportItemChat);
        txtReportItemOther = (CustomFontTextView) view.findViewById(R.id.txtReportItemOther);
        btnSendReport = (CustomFontTextView) view.findViewById(R.id.btnSendReport);
        reportTickPicture = (ImageView) view.findViewById(R.id.reportTickPicture);
        reportTickCheat = (ImageView) view.findViewById(R.id.reportTickCheat);
        reportTickChat = (ImageView) view.findViewById(R.id.reportTickChat);
        reportTickOther = (ImageView) view.findViewById(R.id.reportTickOther);
        inputComment = (EditText) view.findViewById(R.id.inputComment);
    }

    /**
     * Defaults the selection to the inappropriate-picture reason, so reason is non-null even if
     * the user never taps an option.
     */
    public void init() {
        selectOption(reportItemPicture, reportTickPicture, txtReportItemPicture, AbusiveReportDTO.Reason.INAPPROPRIATE_PICTURE);
    }

    protected void reportUser(final String reportText) {
        String dialogMsg = getString(R.string.loading);
        // The task receives this fragment through execute(this) and passes it back to onException
        // and onPostExecute; dialogMsg is the loading text shown meanwhile.
        new AuthDialogErrorManagedAsyncTask<ReportFragment, Void>(dialogMsg) {

            @Override
            public Object doInBackground() throws Exception {
                // The DTO is built on the background thread from the field values as they are when
                // it runs. The reason is sent as its numeric id in string form.
                AbusiveReportDTO reportDTO = new AbusiveReportDTO();
                reportDTO.setText(reportText);
                reportDTO.setReporterId(mCredentialsManager.getUserId());
                reportDTO.setAbuserId(mAbuserId);
                reportDTO.setReason(Integer.toString(reason.getId()));
                reportDTO.setDate(new Date());

                mDataSource.reportUser(reportDTO);

                return null;
            }

            @Override
            protected void onException(final ReportFragment fragment, final Exception e) {
                // The error display flag is cleared before the base handler runs.
                setShowError(false);
                super.onException(fragment, e);

                // 3301: the user was already reported
                if (e instanceof BaseAPIException && ((BaseAPIException)e).getCode() == 3301) {
                    saveReportedUser();
                }
            }

            @Override
            protected void onPostExecute(final ReportFragment t, final Void result) {
                super.onPostExecute(t, result);
                // Records the id only after the report call returned without an exception.
                saveReportedUser();
            }
        }.execute(this);
    }

    private void saveReportedUser(){
        // REPORTED_USERS holds ids joined by ';'. Example: a stored "12" and mAbuserId 34 give
        // "12;34", while a missing or empty value gives "34".
        String users = mPreferences.getString(DrabenexGamesPreferences.Preference.REPORTED_USERS, null);
        if(!TextUtils.isEmpty(users)){
            users += ";"+mAbuserId;
        }else{
            users = Long.toString(mAbuserId);
        }
        mPreferences.putString(DrabenexGamesPreferences.Preference.REPORTED_USERS, users);
    }

    /**
     * Radio-style selection: clears the selected state, tick and white text of all four rows, then
     * marks only the given row, shows its tick, turns its label white and stores the reason.
     */
    private void selectOption(RelativeLayout itemToSelect, ImageView itemImage, CustomFontTextView txtReportImage,
                              AbusiveReportDTO.Reason reason) {
        reportItemPicture.setSelected(false);
        reportItemCheat.setSelected(false);
        reportItemChat.setSelected(false);
        reportItemOther.setSelected(false);
        reportTickPicture.setVisibility(View.INVISIBLE);
        reportTickCheat.setVisibility(View.INVISIBLE);
        reportTickChat.setVisibility(View.INVISIBLE);
        reportTickOther.setVisibility(View.INVISIBLE);
        txtReportItemPicture.setTextColor(Color.BLACK);
        txtReportItemCheat.setTextColor(Color.BLACK);
        txtReportItemChat.setTextColor(Color.BLACK);
        txtReportItemOther.setTextColor(Color.BLACK);

        itemToSelect.setSelected(true);
        itemImage.setVisibility(View.VISIBLE);
        txtReportImage.setTextColor(Color.WHITE);
        this.reason = reason;
    }

}
