/*
 * Tells the data binding runtime which binding class to build for a given layout resource and
 * inflated view. A static table maps each of eleven layout ids to a local index from 1 to 11.
 * getDataBinder switches on that index, checks that the view's tag is exactly "layout/<name>_0",
 * and constructs the matching BindingImpl from app.databinding2. Layout ids absent from the table
 * produce null, which lets the runtime try the mappers returned by collectDependencies. The View[]
 * overload only validates the first view's tag and returns null on every path.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding2.FaceToFaceDialogBindingImpl;
import app.databinding2.FtfCallActionsBindingImpl;
import app.databinding2.FtfChatBindingImpl;
import app.databinding2.FtfStatusBarBindingImpl;
import app.databinding2.FuncSeatPersonalBindingImpl;
import app.databinding2.FuncSeatRoleBindingImpl;
import app.databinding2.GuestCodeDialogBindingImpl;
import app.databinding2.PasswordDialogBindingImpl;
import app.databinding2.PopupNoticeBindingImpl;
import app.databinding2.SeatDialogBindingImpl;
import app.databinding2.ServerSettingDialogBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class LayoutDataBinderMapper extends DataBinderMapper {

    /**
     * Initial capacity 11 matches the eleven entries put below.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(11);

    static {
        // Indices start at 1 because SparseIntArray.get returns 0 for a missing key, and
        // getDataBinder reads 0 as not mapped. Each index here must match a case in the switch, or
        // that layout silently returns null.
        layoutIds.put(kr.bodanote.R.layout.a000_password_dialog, 1);
        layoutIds.put(kr.bodanote.R.layout.a100_login_guest_code_dialog, 2);
        layoutIds.put(kr.bodanote.R.layout.a100_login_server_setting_dialog, 3);
        layoutIds.put(kr.bodanote.R.layout.a300_ui_facetoface_dialog, 4);
        layoutIds.put(kr.bodanote.R.layout.a300_ui_func_seat_dialog, 5);
        layoutIds.put(kr.bodanote.R.layout.a300_ui_popup_notice, 6);
        layoutIds.put(kr.bodanote.R.layout.include_facetoface_bottom, 7);
        layoutIds.put(kr.bodanote.R.layout.include_facetoface_message, 8);
        layoutIds.put(kr.bodanote.R.layout.include_facetoface_statusbar, 9);
        layoutIds.put(kr.bodanote.R.layout.include_func_seat_personal_layout, 10);
        layoutIds.put(kr.bodanote.R.layout.include_func_seat_role_layout, 11);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unknown layoutId yields 0, which skips the switch and reaches the final return null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A view without a tag was not inflated from a data binding layout, so this fails fast
            // instead of returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1:{
                    // Only this exact "_0" tag is accepted; any other tag on a view for this
                    // layout throws, with the received tag in the message.
                    if ("layout/a000_password_dialog_0".equals(tag)) {
                        return new PasswordDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for a000_password_dialog is invalid. Received: " + tag);
                }
                case  2:{
                    if ("layout/a100_login_guest_code_dialog_0".equals(tag)) {
                        return new GuestCodeDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for a100_login_guest_code_dialog is invalid. Received: " + tag);
                }
                case  3:{
                    if ("layout/a100_login_server_setting_dialog_0".equals(tag)) {
                        return new ServerSettingDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for a100_login_server_setting_dialog is invalid. Received: " + tag);
                }
                case  4:{
                    if ("layout/a300_ui_facetoface_dialog_0".equals(tag)) {
                        return new FaceToFaceDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for a300_ui_facetoface_dialog is invalid. Received: " + tag);
                }
                case  5:{
                    if ("layout/a300_ui_func_seat_dialog_0".equals(tag)) {
                        return new SeatDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for a300_ui_func_seat_dialog is invalid. Received: " + tag);
                }
                case  6:{
                    if ("layout/a300_ui_popup_notice_0".equals(tag)) {
                        return new PopupNoticeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for a300_ui_popup_notice is invalid. Received: " + tag);
                }
                case  7:{
                    // include_facetoface_bottom is built as FtfCallActionsBindingImpl, and
                    // include_facetoface_message below as FtfChatBindingImpl.
                    // FaceToFaceDialogBindingImpl casts its include slots to these same types, so
                    // both places must change together.
                    if ("layout/include_facetoface_bottom_0".equals(tag)) {
                        return new FtfCallActionsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for include_facetoface_bottom is invalid. Received: " + tag);
                }
                case  8:{
                    if ("layout/include_facetoface_message_0".equals(tag)) {
                        return new FtfChatBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for include_facetoface_message is invalid. Received: " + tag);
                }
                case  9:{
                    if ("layout/include_facetoface_statusbar_0".equals(tag)) {
                        return new FtfStatusBarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for include_facetoface_statusbar is invalid. Received: " + tag);
                }
                case  10:{
                    if ("layout/include_func_seat_personal_layout_0".equals(tag)) {
                        return new FuncSeatPersonalBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for include_func_seat_personal_layout is invalid. Received: " + tag);
                }
                case  11:{
                    if ("layout/include_func_seat_role_layout_0".equals(tag)) {
                        return new FuncSeatRoleBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for include_func_seat_role_layout is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids missing from the table, since every mapped index has a case
        // that either returns or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any table lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // For a mapped layout only the first view's tag is checked. A missing tag throws;
            // otherwise no binding is built and null is returned.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Sized for its single entry, the base adapters mapper, which is consulted for layouts
        // this mapper does not know.
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
