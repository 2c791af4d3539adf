package in.co.tp.jobwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import in.co.tp.model.ExperienceDO;
import in.co.tp.util.JOBWALLETUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsAndHelpersTest {

    private static ExperienceDO experience(String startDate) {
        ExperienceDO experience = new ExperienceDO();
        experience.setStartDate(startDate);
        return experience;
    }

    @Test
    public void experiencesWithoutADateSortLastAndDatesThatDoNotParseGiveNull() {
        List<ExperienceDO> experiences = new ArrayList<>();
        String[] dates = {null, "March 5, 2019", "soon", "June 1, 2021", null, "January 9, 2015", "", "May 2, 2020"};
        for (int i = 0; i < 40; i++) {
            experiences.add(experience(dates[i % dates.length]));
        }
        Collections.sort(experiences);
        assertEquals("June 1, 2021", experiences.get(0).getStartDate());
        assertEquals("January 9, 2015", experiences.get(19).getStartDate());
        assertEquals(0, experience(null).compareTo(experience("soon")));

        assertEquals("07-03-2021", JOBWALLETUtil.stringToDateConversion_3("2021-03-07"));
        assertNull(JOBWALLETUtil.stringToDateConversion_3("07/03/2021"));
    }
}
