package in.co.tp.jobwallet;

import static in.co.tp.jobwallet.Jobs.nextActivity;
import static in.co.tp.jobwallet.Jobs.texts;
import static in.co.tp.jobwallet.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import in.co.tp.VideoCalling.activity.VideoActivity;
import in.co.tp.VideoCalling.activity.VivaVideoStartActivity;
import in.co.tp.util.ConnectionUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class CandidateVivaTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Jobs.backend();
    }

    private ActivityController<VivaVideoStartActivity> waitForAssessor() throws Exception {
        ActivityController<VivaVideoStartActivity> waiting = Robolectric.buildActivity(VivaVideoStartActivity.class, Jobs.signIn("VIV511_v")).setup();
        assertEquals("Wait for Assessor to start...", ((TextView) waiting.get().findViewById(R.id.status)).getText().toString());
        return waiting;
    }

    @Test
    public void theCandidateJoinsTheCallTheAssessorStarts() throws Exception {
        ActivityController<VivaVideoStartActivity> waiting = waitForAssessor();
        // the assessor's device starts the call for this candidate (the assessor's marking screen does this)
        Map<String, String> call = new HashMap<>();
        call.put("candidateId", "511");
        call.put("jrfId", "50");
        call.put("testType", "viva");
        assertEquals("{\"result\":\"true\"}", ConnectionUtil.connectToBackEnd(call, "InitiateVivaCallServlet"));
        Jobs.deliverPushes(backend);
        Intent room = nextActivity();
        assertEquals(VideoActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(waiting.get().isFinishing());
        waiting.pause().stop().destroy();
        Jobs.idle(1000);
        assertTrue(backend.records("UpdateVideoTestStatusOnTimeExpiry").isEmpty());

        VideoActivity video = Jobs.launch(VideoActivity.class, room);
        assertTrue(texts(video).contains("kiran das"));
        assertTrue(texts(video).contains("viva room RM-511-viva"));
        // the assessor saves the marks: the call ends on the candidate's device
        call.put("marks", "{\"assessmentUserAnswerList\":[{\"responseList\":[{\"questionId\":\"V1\",\"obtainedScore\":\"4\"},"
                + "{\"questionId\":\"V2\",\"obtainedScore\":\"5\"}]}]}");
        assertEquals("{\"result\":\"true\"}", ConnectionUtil.connectToBackEnd(call, "SaveVivaMarksServlet"));
        Jobs.deliverPushes(backend);
        Jobs.idle(100);
        assertTrue(video.isFinishing());
        assertEquals(JwMainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheWaitReportsTheCandidateGone() throws Exception {
        ActivityController<VivaVideoStartActivity> waiting = waitForAssessor();
        assertEquals("initiated", backend.candidateStatus("OFF20001").get("vivaVideoTestStatus"));
        waiting.pause();
        waitFor(() -> !backend.records("UpdateVideoTestStatusOnTimeExpiry").isEmpty());
        assertEquals(null, backend.candidateStatus("OFF20001").get("vivaVideoTestStatus"));
    }
}
