/*
 * Checks that the PIN store starts empty, matches only the saved PIN, and that a second save
 * replaces the first so the old PIN stops matching.
 */
package com.dravevo.isolutions.cablenotes.database;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPasswordDaoTest {
    @Test
    public void storedPinIsCheckedAndReplaced() {
        AppPasswordDao dao = new AppPasswordDao(RuntimeEnvironment.getApplication());
        // A fresh store matches no PIN.
        assertFalse(dao.checkPassword("1234"));
        assertTrue(dao.savePassword("1234"));
        assertTrue(dao.checkPassword("1234"));
        assertFalse(dao.checkPassword("4321"));
        assertTrue(dao.savePassword("4321"));
        assertFalse(dao.checkPassword("1234"));
        assertTrue(dao.checkPassword("4321"));
    }
}
