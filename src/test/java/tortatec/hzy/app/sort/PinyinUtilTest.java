package tortatec.hzy.app.sort;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contact list sorts and groups people by the first letter of their name's pinyin. */
@RunWith(RobolectricTestRunner.class)
public class PinyinUtilTest {

    @Test
    public void firstLetterOfChineseLatinAndEmptyNames() {
        assertEquals("Z", PinyinUtil.INSTANCE.getFirstLetter("张三"));
        assertEquals("L", PinyinUtil.INSTANCE.getFirstLetter("李四"));
        assertEquals("A", PinyinUtil.INSTANCE.getFirstLetter("anna"));
        assertEquals("", PinyinUtil.INSTANCE.getFirstLetter(null));
        assertEquals("", PinyinUtil.INSTANCE.getFirstLetter(""));
    }
}
