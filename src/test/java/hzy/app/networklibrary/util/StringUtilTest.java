/*
 * Round-trips CJK text, a space, a plus, a percent sign and an emoji through StringUtil's encode
 * and decode. It checks that text which is not valid percent-encoding decodes unchanged, plus
 * included, and that null maps to the empty string either way.
 */
package hzy.app.networklibrary.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat message text travels URL-encoded: what encode gives, decode gives back. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void encodedTextDecodesBack() {
        String text = "你好 a+b=50% 😀";
        assertEquals(text, StringUtil.INSTANCE.decode(StringUtil.INSTANCE.encode(text)));
        assertEquals("", StringUtil.INSTANCE.encode(null));
    }

    @Test
    public void strayPercentAndPlusSurviveDecode() {
        assertEquals("50%+off", StringUtil.INSTANCE.decode("50%+off"));
        assertEquals("", StringUtil.INSTANCE.decode(null));
    }
}
