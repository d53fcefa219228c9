/*
 * JUnit 3 test case whose setUp stores an access token on BaseSyncher before calling the
 * superclass setUp for each test.
 */
package tests;

import junit.framework.TestCase;

import synchers.BaseSyncher;

public class SubjectsSyncherTest extends TestCase {


    public void testSubjectsSyncherTestHappyFlow() throws Exception {
    }


    @Override
    protected void setUp() throws Exception {
        BaseSyncher.setAccessToken("ACCESS_TOKEN_PLACEHOLDER");
        super.setUp();
    }
}
