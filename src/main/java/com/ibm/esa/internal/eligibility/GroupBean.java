/*
 * Named group holding token and reason lists that systems can include. The _token and _reason
 * methods hand out fresh beans, and the matching _add methods keep a bean only when its isValid
 * check passes, silently dropping the rest.
 */
package com.ibm.esa.internal.eligibility;

import java.util.ArrayList;
import java.util.List;

public class GroupBean extends NamedBean {

    public List<TokenBean> getTokens () {
        return tokens;
    }

    public TokenBean _token () {
        return new TokenBean();
    }

    public void _add_token (TokenBean bean) {
        if (bean.isValid())
            tokens.add(bean);
    }

    public List<ReasonBean> getReasons () {
        return reasons;
    }

    public ReasonBean _reason () {
        return new ReasonBean();
    }

    public void _add_reason (ReasonBean bean) {
        if (bean.isValid())
            reasons.add(bean);
    }

    // Instance data
    private List<TokenBean> tokens = new ArrayList<TokenBean>();
    private List<ReasonBean> reasons = new ArrayList<ReasonBean>();
}
