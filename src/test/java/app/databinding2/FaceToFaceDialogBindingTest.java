package app.databinding2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import kr.bodanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bound layouts are inflated through the project's generated bindings and mapper. */
@RunWith(RobolectricTestRunner.class)
public class FaceToFaceDialogBindingTest {

    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void faceToFaceDialogBindsItsViewsAndIncludedLayouts() {
        FaceToFaceDialogBinding binding = FaceToFaceDialogBinding.inflate(inflater);

        View root = binding.getRoot();
        assertSame(binding, root.getTag(R.id.dataBinding));
        assertNull(root.getTag());
        assertSame(root.findViewById(R.id.ftf_title_txt), binding.titleTxt);
        assertSame(root.findViewById(R.id.ftf_close), binding.closeBtn);
        assertNotNull(binding.myVideoParent);

        // each include gets its own binding, found through the include's layout tag
        assertSame(root.findViewById(R.id.ftf_recyclerview), binding.bottomInclude.recyclerView);
        assertSame(root.findViewById(R.id.ftf_accept_txt), binding.messageInclude.acceptText);
        assertNotSame(binding.statusBarInclude, binding.targetStatusBarInclude);
        assertNotSame(binding.statusBarInclude.videoCover, binding.targetStatusBarInclude.videoCover);
        assertTrue(binding.hasPendingBindings());

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(binding.hasPendingBindings());
        assertFalse(binding.statusBarInclude.hasPendingBindings());
    }

    @Test
    public void passwordDialogBindsItsViews() {
        PasswordDialogBinding binding = PasswordDialogBinding.inflate(inflater);

        assertSame(binding.getRoot(), binding.checkboxLayout);
        assertSame(binding.getRoot().findViewById(R.id.dialog_password_input_edit), binding.inputEdit);
        assertSame(binding.getRoot().findViewById(R.id.dialog_password_ok_btn), binding.okBtn);
        assertEquals(View.VISIBLE, binding.checkboxImg.getVisibility());
    }
}
