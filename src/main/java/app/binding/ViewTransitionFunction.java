/*
 * One-argument function whose caseId picks both the action and the type that target is cast to.
 * Case 0 finishes a ViewTransitionHelper, and case 1 applies it to a TransitionView. Case 2 tests
 * whether a map entry's view has a transition name found in the target iterable. Case 3 looks up a
 * uid's package names through a view holder's context. Any other id checks whether a resolved load
 * source is LoadSource.LOCAL.
 */
package app.binding;

import X._0Vy;
import X._0k5;

import android.content.Context;
import android.view.View;

import dalvik.annotation.optimization.NeverInline;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ViewTransitionFunction extends _0Vy implements Function1 {
    public final int caseId;
    /**
     * Its type must match caseId; a mismatched pair fails with ClassCastException on the first
     * invoke.
     */
    public final Object target;

    @NeverInline
    public ViewTransitionFunction(Object target, int id) {
        super(1);
        this.caseId = id;
        this.target = target;
    }

    @Override
    public final Object invoke(Object argument) {
        Object result;
        switch (this.caseId) {
            case 0:
                _0k5.A0G(argument, 0);
                ViewTransitionHelper.finish((ViewTransitionHelper) this.target);
                return Unit.INSTANCE;
            case 1:
                TransitionView transitionView = (TransitionView) argument;
                _0k5.A0G(transitionView, 0);
                ViewTransitionHelper.apply(transitionView, (ViewTransitionHelper) this.target);
                return Unit.INSTANCE;
            case 2:
                Map.Entry entry = (Map.Entry) argument;
                _0k5.A0G(entry, 0);
                // The entry's value must be a View; the result is whether ListUtils.containsName
                // finds its transition name in target.
                result = Boolean.valueOf(ListUtils.containsName((Iterable) this.target, ((View) entry.getValue()).getTransitionName()));
                break;
            case 3:
                UidKey uidKey = (UidKey) argument;
                _0k5.A0G(uidKey, 0);
                Context context = ((ViewHolderHost) this.target).view.getContext();
                if (context != null) {
                    return PackageNameLookup.fromUidAllPackageNames(context, uidKey.uid, null);
                }
                // A view with no context ends in the exception from CollectionFactory.illegalState
                // with the message "Null context".
                throw CollectionFactory.illegalState("Null context");
            default:
                // Every id other than 0 to 3 lands here, including negative ones, so target must
                // be a ColdStartCategoryResolver and the argument something
                // CollectionFactory.asInt accepts.
                result = Boolean.valueOf(((ColdStartCategoryResolver) this.target).resolver.resolve(CollectionFactory.asInt(argument)) == LoadSource.LOCAL);
                break;
        }
        return result;
    }
}
