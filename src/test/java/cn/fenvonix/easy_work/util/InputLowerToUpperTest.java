package cn.fenvonix.easy_work.util;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputLowerToUpperTest {

    @Test
    public void showsLowerCaseAsUpperAndKeepsTheText() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        InputLowerToUpper upper = new InputLowerToUpper();
        input.setTransformationMethod(upper);
        input.setText("ab-12cZ");

        assertEquals("AB-12CZ", upper.getTransformation(input.getText(), input).toString());
        assertEquals("ab-12cZ", input.getText().toString());
    }
}
