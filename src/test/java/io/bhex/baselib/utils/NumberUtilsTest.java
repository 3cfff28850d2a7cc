/*
 * Pins down NumberUtils' text formatting under Robolectric: half-up, up and down rounding to a
 * place count, rounding to a step, scaling large values into 万 and 亿 units, empty text for bad
 * input, decimal arithmetic without binary error, and the names given to depth steps by their
 * decimal count. Each test only compares results with literals, so the tests share no state and
 * can run in any order.
 */
package io.bhex.baselib.utils;

import android.app.Application;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberUtilsTest {

    @Test
    public void roundingModesOfPricesAndAmounts() {
        // Half-up: the trailing 5 carries 1.005 to 1.01.
        assertEquals("1.01", NumberUtils.roundFormat("1.005", 2));
        assertEquals("1.21", NumberUtils.roundFormatUp("1.201", 2));
        // Up rounds away from zero, so the negative value also grows in size: -1.201 gives -1.21,
        // not -1.20.
        assertEquals("-1.21", NumberUtils.roundFormatUp("-1.201", 2));
        assertEquals("1.23", NumberUtils.roundFormatDown("1.239", 2));
        // 1E-7 must come out in plain notation with seven places, not in exponent form.
        assertEquals("0.0000001", NumberUtils.roundFormat(1E-7, 7));
        // Positive results get a leading + and keep their padding zeros; 0.001 rounds to zero and
        // gives a bare "0", with neither sign nor padding.
        assertEquals("+1.20", NumberUtils.roundFormatS(1.2, 2));
        assertEquals("0", NumberUtils.roundFormatS(0.001, 2));
        // decimalPlaces cuts instead of rounding: 1.239 gives 1.23 as a float, compared with delta
        // 0.
        assertEquals(1.23f, NumberUtils.decimalPlaces(1.239, 2), 0f);
    }

    @Test
    public void roundingToAStepKeepsWholeSteps() {
        // With a 0.05 step and two places, 1.237 gives 1.20: 24 whole steps (24 × 0.05 = 1.20),
        // with the part above them dropped.
        assertEquals("1.20", NumberUtils.roundFormatUp("1.237", 0.05f, 2));
    }

    @Test
    public void badInputGivesEmptyText() {
        // Empty, non-numeric and null input all give "" rather than an exception.
        assertEquals("", NumberUtils.roundFormat("", 2));
        assertEquals("", NumberUtils.roundFormat("abc", 2));
        assertEquals("", NumberUtils.roundFormatDown((Double) null, 2));
    }

    @Test
    public void largeValuesScaleToWanAndYi() {
        // 9999 is shown unscaled; 123456 / 10^4 = 12.3456, rounded to 12.35 with 万; 150000000 /
        // 10^8 = 1.5, padded to 1.50 with 亿.
        assertEquals("9999.00", NumberUtils.roundFormat2(9999, 2));
        assertEquals("12.35万", NumberUtils.roundFormat2(123456, 2));
        assertEquals("1.50亿", NumberUtils.roundFormat2(150000000, 2));
    }

    @Test
    public void decimalArithmeticHasNoBinaryError() {
        // Compared with delta 0: plain double addition gives 0.30000000000000004, so add must work
        // in decimal.
        assertEquals(0.3, NumberUtils.add(0.1, 0.2), 0);
        assertEquals(1.01, NumberUtils.round(1.005, 2), 0);
    }

    /**
     * A place count of 0 must make decimalPlacesToStr throw IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException.class)
    public void decimalPatternNeedsAPlace() {
        NumberUtils.decimalPlacesToStr(1.5, 0);
    }

    @Test
    public void roundingStringPadsOrCuts() {
        // roundingString pads with zeros or cuts without rounding: 1.2399 to one place is 1.2,
        // 1.99 to none is 1, and the integer 5 gets a point and two zeros.
        assertEquals("1.2300", NumberUtils.roundingString("1.23", 4));
        assertEquals("1.2", NumberUtils.roundingString("1.2399", 1));
        assertEquals("1", NumberUtils.roundingString("1.99", 0));
        assertEquals("5.00", NumberUtils.roundingString("5", 2));
    }

    @Test
    public void depthStepNamesItsDecimals() {
        Context context = RuntimeEnvironment.getApplication();
        // 0.001 has three decimals and gets the app's "decimals" text; 5 counts as 0 decimals,
        // while 100 is returned as its own text.
        assertEquals(3, NumberUtils.calNumerCount(context, "0.001"));
        assertEquals("3 decimals", NumberUtils.calNumerName(context, "0.001"));
        assertEquals("0 decimals", NumberUtils.calNumerName(context, "5"));
        assertEquals("100", NumberUtils.calNumerName(context, "100"));
    }
}
