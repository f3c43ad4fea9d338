/*
 * Checks ecIdentity's name and ID-number checks through a listener that records each callback as a
 * string. check() runs one name check followed by ID checks on a new ecIdentity, so every result
 * list begins with the name result. The StudioServer is shared by the whole class, and the network
 * test stops it and builds a new one.
 */
package com.lanmerix.lib;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StudioServer;

public class EcIdentityTest {
    private static StudioServer server;
    private final List<String> results = new ArrayList<>();
    /**
     * Each callback is recorded as a short string, so a sequence of callbacks can be compared as a
     * single list.
     */
    private final ecIdentity.CheckIdentity listener = new ecIdentity.CheckIdentity() {
        @Override public void CheckIdentitySuccess(int type) { results.add("success " + type); }
        @Override public void CheckIdentityDefeat() { results.add("defeat"); }
        @Override public void CheckIdNumberWrong(String msg) { results.add("wrong " + msg); }
        @Override public void NetworkError() { results.add("network"); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StudioServer(new Properties());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** An ID number of the region born on the date, with its check character. */
    private static String idNumber(String region, String birth) {
        // Six region digits, eight birth digits (yyyyMMdd) and the sequence "123" make the 17
        // digits that the check character covers.
        String first = region + birth + "123";
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first.charAt(i) - '0') * weight[i];
        }
        // Each digit is multiplied by its weight, and sum % 11 picks the last character from this
        // table; for example, a remainder of 2 gives 'X'.
        return first + "10X98765432".charAt(sum % 11);
    }

    private static String yearsAgo(int years) {
        // January 1 of that year, so the age is exactly the given number of years; a negative
        // count gives a future date.
        return (Calendar.getInstance().get(Calendar.YEAR) - years) + "0101";
    }

    private List<String> check(String name, String... ids) {
        results.clear();
        ecIdentity identity = new ecIdentity();
        identity.startCheckName(name, listener);
        for (String id : ids) {
            identity.startCheckId(id, listener);
        }
        return results;
    }

    @Test
    public void aValidNumberAfterAPassingNameGivesItsType() {
        // The name passes as type 0, and the ages 30, 12 and 3 give the types 1, 2 and 3; spaces
        // around a valid number are ignored.
        assertEquals(List.of("success 0", "success 1", "success 2", "success 3", "success 1"), check("张三",
                idNumber("110101", yearsAgo(30)), idNumber("440301", yearsAgo(12)), idNumber("310101", yearsAgo(3)),
                " " + idNumber("110101", yearsAgo(30)) + " "));
    }

    @Test
    public void aWrongNumberGivesItsReason() {
        String adult = idNumber("110101", yearsAgo(30));
        // The replacement always differs from the real check character, so only the check fails.
        String wrongCheck = adult.substring(0, 17) + (adult.charAt(17) == '1' ? '2' : '1');
        // Each number breaks one rule: the check character, an unknown region 990101, month 13, a
        // birth date two years ahead, only 17 characters, and a letter among the digits.
        assertEquals(List.of("success 0", "wrong checkCodeWrong", "wrong checkAera", "wrong birthWrong",
                "wrong laterBirth", "wrong lessNumber", "wrong checkNumber"), check("李四", wrongCheck,
                idNumber("990101", yearsAgo(30)), idNumber("110101", "19901332"), idNumber("110101", yearsAgo(-2)),
                adult.substring(0, 17), adult.substring(0, 16) + "A1"));
    }

    @Test
    public void aFailingNameBlocksTheNumberCheck() {
        // A name that fails, including an empty one, makes the number check report defeat instead
        // of checking the number.
        assertEquals(List.of("wrong NameWrong", "defeat"), check("Tom", idNumber("110101", yearsAgo(30))));
        assertEquals(List.of("wrong NameWrong", "defeat"), check("", idNumber("110101", yearsAgo(30))));
    }

    @Test
    public void anUnreachableHostGivesANetworkErrorAfterAnAnsweredCheck() throws Exception {
        String adult = idNumber("110101", yearsAgo(30));
        assertEquals(List.of("success 0", "success 1"), check("王五", adult));
        server.stop();
        try {
            // The name check still passes with the server stopped, but the number check reports a
            // network error.
            assertEquals(List.of("success 0", "network"), check("王五", adult));
        } finally {
            // The server is rebuilt even when the assertion fails, so later tests in the class
            // still have a server.
            server = new StudioServer(new Properties());
        }
    }
}
