/*
 * Binds SignUpFragment's eight view fields to the views with matching ids in the inflated layout,
 * and clears them again on unbind. Both methods must cover the same fields: a field added only to
 * bind keeps a stale view after unbind, and one added only to unbind stays null.
 */
package es.lormevik.signup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.firmeapp.R;

public class SignUpFragment$$ViewBinder<T extends SignUpFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not found in source and puts the quoted description
    // in the message; castView then casts to the field's declared type, so a wrong widget type in
    // the layout fails here rather than at first use.
    view = finder.findRequiredView(source, R.id.et_email, "field 'etMail'");
    target.etMail = finder.castView(view, R.id.et_email, "field 'etMail'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.et_password_repeated, "field 'etPasswordRepeated'");
    target.etPasswordRepeated = finder.castView(view, R.id.et_password_repeated, "field 'etPasswordRepeated'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btLogin'");
    target.btLogin = finder.castView(view, R.id.btn_login, "field 'btLogin'");
    view = finder.findRequiredView(source, R.id.btn_signup, "field 'btRegister'");
    target.btRegister = finder.castView(view, R.id.btn_signup, "field 'btRegister'");
    view = finder.findRequiredView(source, R.id.link_login, "field 'linkLogin'");
    target.linkLogin = finder.castView(view, R.id.link_login, "field 'linkLogin'");
    view = finder.findRequiredView(source, R.id.link_signup, "field 'linkSignup'");
    target.linkSignup = finder.castView(view, R.id.link_signup, "field 'linkSignup'");
    view = finder.findRequiredView(source, R.id.link_forgot_password, "field 'linkForgotPassword'");
    target.linkForgotPassword = finder.castView(view, R.id.link_forgot_password, "field 'linkForgotPassword'");
  }

  @Override public void unbind(T target) {
    // Nulling every field lets the detached views be released, and any use of a field after unbind
    // fails with a NullPointerException instead of acting on a dead view.
    target.etMail = null;
    target.etPassword = null;
    target.etPasswordRepeated = null;
    target.btLogin = null;
    target.btRegister = null;
    target.linkLogin = null;
    target.linkSignup = null;
    target.linkForgotPassword = null;
  }
}
