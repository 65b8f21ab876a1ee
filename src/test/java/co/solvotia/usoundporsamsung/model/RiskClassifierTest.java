/*
 * Pins RiskClassifier. classifyEar maps one ear's seven values to a class from 0 to 3 using
 * indices 2..5 only. worstRisk takes the higher class of the two seven-value halves of a 14-value
 * test. describeLevel and riskLabel turn these classes into text.
 */
package co.solvotia.usoundporsamsung.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RiskClassifierTest {
    private final RiskClassifier classifier = new RiskClassifier();

    @Test
    public void classesEachEarFromItsMiddleFrequencies() {
        // Only indices 2..5 count: 125, 250 and 8000 Hz do not move the class.
        assertEquals(0, classifier.classifyEar(new int[]{90, 90, 10, 25, 20, 15, 90}));
        // The first row has 90 at indices 0, 1 and 6 and still gets class 0, which shows that
        // those positions are ignored.
        assertEquals(1, classifier.classifyEar(new int[]{0, 0, 20, 30, 40, 50, 0}));
        assertEquals(2, classifier.classifyEar(new int[]{0, 0, 26, 30, 40, 55, 0}));
        assertEquals(3, classifier.classifyEar(new int[]{0, 0, 30, 40, 50, 60, 0}));
        // Values far above the severe row still give 3, so 3 is the top class.
        assertEquals(3, classifier.classifyEar(new int[]{0, 0, 70, 80, 90, 95, 0}));
        assertEquals("normal", classifier.describeLevel(new int[]{0, 0, 10, 10, 10, 10, 0}));
        assertEquals("severe", classifier.describeLevel(new int[]{0, 0, 30, 40, 50, 60, 0}));
    }

    @Test
    public void worstEarOfAFourteenValueTest() {
        int[] rightWorse = {0, 0, 10, 10, 10, 10, 0, 0, 0, 26, 30, 40, 55, 0};
        // The left half is class 0 and the right half is class 2, and the larger one wins.
        assertEquals(2, classifier.worstRisk(rightWorse));
        assertEquals("Medium", classifier.riskLabel(rightWorse));
        int[] leftWorse = {0, 0, 20, 30, 40, 50, 0, 0, 0, 10, 10, 10, 10, 0};
        // Here the left half gives 1 and the right gives 0, so either side can be the worst one.
        assertEquals(1, classifier.worstRisk(leftWorse));
        // A seven-value array is labelled "No risk" even though classifyEar rates the same values
        // 3.
        assertEquals("No risk", classifier.riskLabel(new int[]{0, 0, 30, 40, 50, 60, 0}));
    }
}
