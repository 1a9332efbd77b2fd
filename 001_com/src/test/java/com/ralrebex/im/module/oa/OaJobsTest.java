package com.ralrebex.im.module.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.http.BaseRequest;
import com.belritia.im.kit.http.BaseResult;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.ralrebex.im.module.oa.bean.announcemanager.AnnouncementDetail;
import com.ralrebex.im.module.oa.bean.approval.ApplicationDetails;
import com.ralrebex.im.module.oa.bean.joblog.Journal;
import com.ralrebex.im.module.oa.bean.remind.BillBean;
import com.ralrebex.im.module.oa.bean.remind.ReceiptBean;
import com.ralrebex.im.module.oa.bean.signin.Signed;
import com.ralrebex.im.module.oa.bean.vote.Vote;
import com.ralrebex.im.module.oa.bean.worktobedone.Backlog;
import com.ralrebex.im.module.oa.bean.worktobedone.LookWorkToBeDoneDetail;
import com.ralrebex.im.module.oa.http.request.announce.AnnouncementRequest;
import com.ralrebex.im.module.oa.http.request.announce.DeleteAnnounceRequest;
import com.ralrebex.im.module.oa.http.request.announce.GroupMembersReadRequest;
import com.ralrebex.im.module.oa.http.request.announce.LookAnnounceListRequest;
import com.ralrebex.im.module.oa.http.request.announce.SelectAnnounceMessageRequest;
import com.ralrebex.im.module.oa.http.request.approval.ApproveApplicationRequest;
import com.ralrebex.im.module.oa.http.request.approval.LookApplyListRequest;
import com.ralrebex.im.module.oa.http.request.approval.LookMyApprovalListRequest;
import com.ralrebex.im.module.oa.http.request.approval.SubmitApplyRequest;
import com.ralrebex.im.module.oa.http.request.joblog.PublishLogBeanRequest;
import com.ralrebex.im.module.oa.http.request.joblog.ReceiveLogBeanRequest;
import com.ralrebex.im.module.oa.http.request.joblog.ReceiveLogDetailRequest;
import com.ralrebex.im.module.oa.http.request.joblog.SendLogDetailRequest;
import com.ralrebex.im.module.oa.http.request.remind.AddCollectRemindRequest;
import com.ralrebex.im.module.oa.http.request.remind.AddPayOrderRemindRequest;
import com.ralrebex.im.module.oa.http.request.signin.AddSignInMessageRequest;
import com.ralrebex.im.module.oa.http.request.signin.GetFootprintListRequest;
import com.ralrebex.im.module.oa.http.request.signin.GetSignInCountRequest;
import com.ralrebex.im.module.oa.http.request.vote.LookVoteListRequest;
import com.ralrebex.im.module.oa.http.request.vote.PollRequest;
import com.ralrebex.im.module.oa.http.request.vote.VoteResultRequest;
import com.ralrebex.im.module.oa.http.request.worktobedone.DeleteWorkToBeDoneRequest;
import com.ralrebex.im.module.oa.http.request.worktobedone.EditWorkToBeDoneRequest;
import com.ralrebex.im.module.oa.http.request.worktobedone.LookWorkToBeDoneDetailRequest;
import com.ralrebex.im.module.oa.http.request.worktobedone.LookWorkToBeDoneListRequest;
import com.ralrebex.im.module.oa.http.request.worktobedone.NewWorkToBeDoneRequest;
import com.ralrebex.im.module.oa.http.result.announce.AnnouncementResult;
import com.ralrebex.im.module.oa.http.result.announce.LookAnnounceListResult;
import com.ralrebex.im.module.oa.http.result.announce.LookPersonAnnounceDetailResult;
import com.ralrebex.im.module.oa.http.result.approval.LookApplyListResult;
import com.ralrebex.im.module.oa.http.result.approval.LookMyApprovalListResult;
import com.ralrebex.im.module.oa.http.result.approval.SubmitApplyResult;
import com.ralrebex.im.module.oa.http.result.joblog.BaseLogResult;
import com.ralrebex.im.module.oa.http.result.joblog.ReceiveLogDetailResult;
import com.ralrebex.im.module.oa.http.result.joblog.SendLogDetailResult;
import com.ralrebex.im.module.oa.http.result.remind.AddCollectOrderResult;
import com.ralrebex.im.module.oa.http.result.remind.AddPayOrderRemindResult;
import com.ralrebex.im.module.oa.http.result.signin.AddSignInMessageResult;
import com.ralrebex.im.module.oa.http.result.signin.GetFootprintListResult;
import com.ralrebex.im.module.oa.http.result.signin.GetSignInCountResult;
import com.ralrebex.im.module.oa.http.result.vote.LookVoteListResult;
import com.ralrebex.im.module.oa.http.result.vote.VoteResult;
import com.ralrebex.im.module.oa.http.result.vote.VotingRequest;
import com.ralrebex.im.module.oa.http.result.worktobedone.LookWorkToBeDoneDetailResult;
import com.ralrebex.im.module.oa.http.result.worktobedone.LookWorkToBeDoneListResult;
import com.ralrebex.im.module.oa.http.result.worktobedone.NewWorkToBeDoneResult;
import com.ralrebex.im.module.oa.dialog.NumberDialog;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.alinote.AliNoteDetailsAct;
import com.ralrebex.im.module.oa.module.alinote.NewAliNoteAct;
import com.ralrebex.im.module.oa.module.approval.ApprovalAct;
import com.ralrebex.im.module.oa.module.approval.BusinessTravelAct;
import com.ralrebex.im.module.oa.module.remind.SelectRemindDateAct;
import com.ralrebex.sipua.R;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import stubs.server.oa.OaServer;

/**
 * The office (OA) jobs: the screens' requests against the OA stand-in server (reached through the
 * workstudio address in the settings), and the cloud note and the date picker screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OaJobsTest {

    private static final int ALICE = 1001;
    private static final int BOB = 1002;
    private static OaServer server;
    private Application app;
    private String url;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new OaServer(0, new File("stubs/servers/data/im.json"));
        server.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        String base = "http://" + OaServer.HOST + ":" + server.getPort();
        app.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).edit()
                .putString(OfficialFrag.KEY_WORKSTUDIO_URL, base + "/workstudio").commit();
        ArrowIMEngine.getInstance().getAppConfig().setUserDataHttpUrl(base + "/httpInterface");
        url = OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio");
    }

    /** Posts through the screens' HTTP helper and waits for the parsed answer. */
    private <T> T post(String to, BaseRequest request, Class<T> type) throws InterruptedException {
        final Object[] answer = new Object[1];
        final boolean[] done = new boolean[1];
        HttpProcessor.executePost(app, to, request, type, new HttpListener<T>() {
            @Override
            public void onSuccess(T result) {
                answer[0] = result;
            }

            @Override
            public void onFinished() {
                done[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer to " + request.getCommand(), answer[0]);
        return type.cast(answer[0]);
    }

    private <T> T post(BaseRequest request, Class<T> type) throws InterruptedException {
        return post(url, request, type);
    }

    @Test
    public void signInIsCountedAndShownAsTheLatestFootprint() throws Exception {
        Signed signed = new Signed();
        signed.setUserId(ALICE);
        signed.setAddressLat(39.9);
        signed.setAddressLng(116.4);
        signed.setAddressName("No. 1 Main Street");
        signed.setVisitperson("Bob");
        AddSignInMessageResult added = post(new AddSignInMessageRequest(signed), AddSignInMessageResult.class);
        assertEquals(1, added.getCode());

        GetSignInCountRequest count = new GetSignInCountRequest();
        count.setUserId(ALICE);
        assertEquals(added.getCount(), post(count, GetSignInCountResult.class).getCount());
        GetFootprintListResult trace = post(new GetFootprintListRequest(Arrays.asList(ALICE), 0, 1), GetFootprintListResult.class);
        assertEquals("No. 1 Main Street", trace.getSignedList().get(0).getAddressName());
        assertEquals("Bob", trace.getSignedList().get(0).getVisitPerson());
    }

    @Test
    public void signInScreenDoesNotShowTheCountOfAnotherDayWithTheSameDateSum() {
        // The count an earlier day stored whose year + 0-based month + day equals today's.
        java.util.Calendar c = java.util.Calendar.getInstance();
        app.getSharedPreferences("arrowim_kit", Context.MODE_PRIVATE).edit().putInt(String.valueOf(
                c.get(java.util.Calendar.YEAR) + c.get(java.util.Calendar.MONTH) + c.get(java.util.Calendar.DATE)), 99).commit();
        Activity screen = Robolectric.buildActivity(com.ralrebex.im.module.oa.module.sign.SignInAct.class).setup().get();
        assertFalse(((android.widget.TextView) screen.findViewById(R.id.signCount)).getText().toString().contains("99"));
    }

    @Test
    public void journalReachesItsReceiverAndShowsWhoReadIt() throws Exception {
        Journal journal = new Journal();
        journal.setJournalType(0);
        journal.setPublisherId(ALICE);
        journal.setFinishWork("report");
        PublishLogBeanRequest publish = new PublishLogBeanRequest(Arrays.asList(BOB), journal);
        assertEquals(1, post(publish, BaseResult.class).getCode());

        ReceiveLogBeanRequest unread = new ReceiveLogBeanRequest(BOB, 0, 0, 10, "");
        BaseLogResult list = post(unread, BaseLogResult.class);
        assertEquals("Alice", list.getJournals().get(0).getPublisherName());
        int journalId = list.getJournals().get(0).getJournalId();
        ReceiveLogDetailResult detail = post(new ReceiveLogDetailRequest(journalId, BOB), ReceiveLogDetailResult.class);
        assertEquals("report", detail.getJournal().getFinishWork());

        SendLogDetailRequest sent = new SendLogDetailRequest();
        sent.setUserId(ALICE);
        sent.setJournalId(journalId);
        assertEquals("Bob", post(sent, SendLogDetailResult.class).getReceiverInfos().get(0).getReceiverName());
        assertEquals(0, post(unread, BaseLogResult.class).getCount());
    }

    @Test
    public void backlogIsPublishedListedEditedAndDeleted() throws Exception {
        short appId = 1;
        NewWorkToBeDoneResult created = post(new NewWorkToBeDoneRequest(1, appId, ALICE,
                new Backlog("call the bank", 0, 0, System.currentTimeMillis())), NewWorkToBeDoneResult.class);
        LookWorkToBeDoneListRequest list = new LookWorkToBeDoneListRequest(1, appId, "bank", ALICE, 0, 10);
        LookWorkToBeDoneDetail item = post(list, LookWorkToBeDoneListResult.class).getBacklog().get(0);
        assertEquals(created.getBacklogId(), item.getBacklogId());

        post(new EditWorkToBeDoneRequest(1, item.getBacklogId(), ALICE, new Backlog("call the bank at 9", 0, 0, 0)), BaseResult.class);
        assertEquals("call the bank at 9", post(new LookWorkToBeDoneDetailRequest(item.getBacklogId(), ALICE),
                LookWorkToBeDoneDetailResult.class).getDetail().getContent());
        assertEquals(0, post(new DeleteWorkToBeDoneRequest(BOB, item.getBacklogId()), BaseResult.class).getCode());
        post(new DeleteWorkToBeDoneRequest(ALICE, item.getBacklogId()), BaseResult.class);
        assertTrue(post(list, LookWorkToBeDoneListResult.class).getBacklog().isEmpty());
    }

    @Test
    public void reminderDateIsReturnedToTheCaller() {
        ActivityController<SelectRemindDateAct> controller = Robolectric.buildActivity(SelectRemindDateAct.class).setup();
        SelectRemindDateAct act = controller.get();
        ((DatePicker) act.findViewById(R.id.remindDatePicker)).updateDate(2030, 0, 5);
        TimePicker time = act.findViewById(R.id.remindTimePicker);
        time.setHour(9);
        time.setMinute(7);
        act.onRightClick(null);

        assertEquals(SelectRemindDateAct.SELECT_TIME_RESULT, shadowOf(act).getResultCode());
        assertEquals("2030-01-05 09:07", shadowOf(act).getResultIntent().getStringExtra("selectTime"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void dayPastTheLastOfDecemberMovesToJanuaryOfTheNextYear() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NumberDialog dialog = new NumberDialog(host);
        dialog.setDateFormat(NumberDialog.YEAR_MONTH_DATE);
        final String[] chosen = new String[1];
        dialog.setOnclickLinsterDialog(date -> chosen[0] = date);
        dialog.show();
        ((NumberPicker) dialog.findViewById(R.id.year)).setValue(2030);
        ((NumberPicker) dialog.findViewById(R.id.hour)).setValue(12);
        NumberPicker day = dialog.findViewById(R.id.min);
        day.setValue(1);
        // the day wheel turned on from 31 to 1
        dialog.onValueChange(day, 31, 1);
        dialog.findViewById(R.id.sure_btn).performClick();
        assertEquals("2031-01-01  ", chosen[0]);
    }

    @Test
    public void announcementIsReceivedReadAndOnlyDeletedByItsPublisher() throws Exception {
        String userData = ArrowIMEngine.getInstance().getAppConfig().getUserDataHttpUrl();
        AnnouncementDetail detail = new AnnouncementDetail();
        detail.setPublisherId(ALICE);
        detail.setHeadline("Holiday");
        detail.setUserIdArray(Arrays.asList(BOB));
        int id = post(userData, new AnnouncementRequest(detail, (short) 1), AnnouncementResult.class).getAnnouncementId();

        LookAnnounceListRequest received = new LookAnnounceListRequest((short) 1, 0, 0, 10, 4, 2, 2, 1, BOB);
        assertEquals("Holiday", post(userData, received, LookAnnounceListResult.class).getAnnouncements().get(0).getHeadline());
        GroupMembersReadRequest read = new GroupMembersReadRequest(id);
        read.setUserId(BOB);
        post(userData, read, BaseResult.class);
        assertEquals(Arrays.asList(BOB), post(userData, new SelectAnnounceMessageRequest(id, 1),
                LookPersonAnnounceDetailResult.class).getAnnouncement().getUserIdArray());

        DeleteAnnounceRequest delete = new DeleteAnnounceRequest(id);
        delete.setUserId(BOB);
        assertEquals(0, post(userData, delete, BaseResult.class).getCode());
    }

    @Test
    public void applicationIsApprovedByItsApprover() throws Exception {
        ApplicationDetails details = new ApplicationDetails();
        details.setApplicationType(1);
        details.setProposerId(ALICE);
        details.setApproverIds(Arrays.asList(BOB));
        details.setContent("{}");
        int id = post(new SubmitApplyRequest(details), SubmitApplyResult.class).getApplicationId();

        LookMyApprovalListRequest pending = new LookMyApprovalListRequest();
        pending.setUserId(BOB);
        pending.setPageSize(15);
        assertEquals(id, post(pending, LookMyApprovalListResult.class).getApplicationList().get(0).getApplicationId());
        ApproveApplicationRequest approve = new ApproveApplicationRequest(id, 3);
        approve.setUserId(BOB);
        assertEquals(1, post(approve, BaseResult.class).getCode());
        assertEquals(0, post(approve, BaseResult.class).getCode());

        LookApplyListRequest decided = new LookApplyListRequest();
        decided.setUserId(ALICE);
        decided.setApplicationState(2);
        decided.setPageSize(15);
        assertEquals(3, post(decided, LookApplyListResult.class).getApplicationList().get(0).getState());
    }

    @Test
    public void businessTripFormOpensFromTheApprovalsWithTheCcHint() {
        Activity approvals = Robolectric.buildActivity(ApprovalAct.class).setup().get();
        android.widget.GridView kinds = approvals.findViewById(R.id.approval_rv);
        kinds.performItemClick(null, ApprovalAct.BUSINESS_TRAVEL, 0);
        Activity form = Robolectric.buildActivity(BusinessTravelAct.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.CC),
                ((android.widget.TextView) form.findViewById(R.id.approvalSender)).getText().toString());
    }

    @Test
    public void voteCountsEachVoterOnce() throws Exception {
        Vote vote = new Vote();
        vote.setTopic("Lunch");
        vote.setPublisherId(ALICE);
        vote.setOverTime(System.currentTimeMillis() + 3600000);
        assertEquals(1, post(new PollRequest(Arrays.asList("noodles", "rice"), vote, (short) 1), BaseResult.class).getCode());
        int voteId = post(new LookVoteListRequest((short) 1, 0, 20), LookVoteListResult.class).getVotes().get(0).getVoteId();

        VoteResultRequest results = new VoteResultRequest();
        results.setVoteId(voteId);
        VotingRequest voting = new VotingRequest();
        voting.setVoteId(voteId);
        voting.setVoterId(BOB);
        voting.setOptionIds(Arrays.asList(post(results, VoteResult.class).getOptions().get(1).getOptionId()));
        assertEquals(1, post(voting, BaseResult.class).getCode());
        assertEquals(0, post(voting, BaseResult.class).getCode());

        VoteResult result = post(results, VoteResult.class);
        assertEquals(1, result.getOptions().get(1).getVoteNumber());
        assertEquals("Bob", result.getVoters().get(0).getVoterName());
    }

    @Test
    public void paymentAndCollectionRemindersAreStored() throws Exception {
        AddPayOrderRemindRequest pay = new AddPayOrderRemindRequest();
        pay.setBill(new BillBean());
        AddCollectRemindRequest collect = new AddCollectRemindRequest();
        collect.setReceipt(new ReceiptBean());
        assertTrue(post(pay, AddPayOrderRemindResult.class).getBillId() > 0);
        assertEquals(1, post(collect, AddCollectOrderResult.class).getCode());
    }

    @Test
    public void cloudNoteIsSavedUnlessEmptyAndDeleted() {
        SharedPreferences notes = app.getSharedPreferences("LOCAL_NOTE_STORAGE", Context.MODE_PRIVATE);
        NewAliNoteAct empty = Robolectric.buildActivity(NewAliNoteAct.class).setup().get();
        empty.onRightClick(null);
        assertTrue(notes.getAll().isEmpty());
        assertFalse(empty.isFinishing());

        NewAliNoteAct write = Robolectric.buildActivity(NewAliNoteAct.class).setup().get();
        ((EditText) write.findViewById(R.id.contentInputEdit)).setText("buy milk");
        write.onRightClick(null);
        assertEquals(1, notes.getAll().size());
        LookWorkToBeDoneDetail saved = new com.google.gson.Gson().fromJson(
                (String) notes.getAll().values().iterator().next(), LookWorkToBeDoneDetail.class);
        assertEquals("buy milk", saved.getContent());

        Intent open = new Intent(app, AliNoteDetailsAct.class).putExtra("ALI_NOTE_DETAIL", saved);
        Activity details = Robolectric.buildActivity(AliNoteDetailsAct.class, open).setup().get();
        details.findViewById(R.id.deleteNoteLinear).performClick();
        assertTrue(notes.getAll().isEmpty());
    }

    @Test
    public void dropboxListsFolderThenFileAndTappingTheFileNamesIt() {
        com.ralrebex.im.module.oa.module.dropbox.DropboxAct dropbox = Robolectric
                .buildActivity(com.ralrebex.im.module.oa.module.dropbox.DropboxAct.class).setup().get();
        android.widget.ListView files = (android.widget.ListView) dropbox.findViewById(R.id.fileListView);
        assertEquals(2, files.getAdapter().getCount());
        assertFalse(((com.ralrebex.im.module.oa.module.dropbox.FileDemo) files.getAdapter().getItem(0)).isFile());
        files.performItemClick(files.getAdapter().getView(1, null, files), 1, 1);
        assertEquals("\u793a\u4f8b.txt", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reimbursementAmountStartingWithAPointDoesNotCrash() {
        com.ralrebex.im.module.oa.module.approval.ReimbursementAct form = Robolectric
                .buildActivity(com.ralrebex.im.module.oa.module.approval.ReimbursementAct.class).setup().get();
        android.widget.ListView rows = form.findViewById(R.id.rembursementTable);
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        EditText amount = row.findViewById(R.id.reimburseMoneyInput);
        amount.setText(".");
        amount.setText(".5");
        assertEquals(0.5f, com.ralrebex.im.module.oa.module.approval.ReimbursementAct.expensesList.get(0).getAmount(), 0.001f);
    }

    @Test
    public void reimbursementRowViewReusedForAnotherRowShowsThatRowsExpense() {
        com.ralrebex.im.module.oa.module.approval.ReimbursementAct form = Robolectric
                .buildActivity(com.ralrebex.im.module.oa.module.approval.ReimbursementAct.class).setup().get();
        android.widget.ListView rows = form.findViewById(R.id.rembursementTable);
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        ((EditText) row.findViewById(R.id.reimburseMoneyInput)).setText("12");
        form.findViewById(R.id.addReimbursementTxt).performClick();
        row = rows.getAdapter().getView(1, row, rows);
        assertEquals("", ((EditText) row.findViewById(R.id.reimburseMoneyInput)).getText().toString());
        assertEquals("12.0", ((EditText) rows.getAdapter().getView(0, row, rows).findViewById(R.id.reimburseMoneyInput)).getText().toString());
    }

    @Test
    public void collectOrderWithoutAnAmountShowsAToastInsteadOfCrashing() {
        com.ralrebex.im.module.oa.module.remind.CollectOrderAct form = Robolectric
                .buildActivity(com.ralrebex.im.module.oa.module.remind.CollectOrderAct.class).setup().get();
        form.onRightClick(null);
        assertFalse(form.isFinishing());
        assertEquals("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u6570\u5b57", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backlogEditWithReminderButNoTimeStaysOnTheScreen() {
        LookWorkToBeDoneDetail detail = new LookWorkToBeDoneDetail();
        detail.setContent("call the bank");
        Intent open = new Intent(app, com.ralrebex.im.module.oa.module.worktodo.EditWorkToBeDoneAct.class)
                .putExtra(com.ralrebex.im.module.oa.module.worktodo.LookWorkToBeDoneDetailAct.STR, detail);
        com.ralrebex.im.module.oa.module.worktodo.EditWorkToBeDoneAct edit = Robolectric
                .buildActivity(com.ralrebex.im.module.oa.module.worktodo.EditWorkToBeDoneAct.class, open).setup().get();
        ((android.widget.CompoundButton) edit.findViewById(R.id.editRemindTimeToggle)).setChecked(true);
        ((EditText) edit.findViewById(R.id.worktobedone_input)).setText("call the bank at 9");
        edit.onRightClick(null);
        assertFalse(edit.isFinishing());
    }

    @Test
    public void backlogSearchWithNoMatchEmptiesTheList() throws Exception {
        int user = ArrowIMEngine.getInstance().getAppConfig().getUserId();
        ArrowIMEngine.getInstance().getAppConfig().setUserId(ALICE);
        try {
            short appId = 1;
            post(new NewWorkToBeDoneRequest(1, appId, ALICE, new Backlog("water the plants", 0, 0, System.currentTimeMillis())),
                    NewWorkToBeDoneResult.class);
            com.ralrebex.im.module.oa.module.worktodo.WorkToBeDoneAct list = Robolectric
                    .buildActivity(com.ralrebex.im.module.oa.module.worktodo.WorkToBeDoneAct.class).setup().get();
            android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.recyclerView);
            waitFor(rows, true);
            assertTrue(rows.getAdapter().getItemCount() > 0);
            ((EditText) list.findViewById(R.id.searchEdit)).setText("no such backlog");
            waitFor(rows, false);
            assertEquals(0, rows.getAdapter().getItemCount());
        } finally {
            ArrowIMEngine.getInstance().getAppConfig().setUserId(user);
        }
    }

    /** Runs the main looper until the list has rows (or none), for at most 20 seconds. */
    private void waitFor(android.support.v7.widget.RecyclerView rows, boolean filled) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while ((rows.getAdapter().getItemCount() > 0) != filled && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
