package unnamed;

import java.lang.invoke.MethodType;

/** Holds method handle state fields. */
public class BaseDialogBuilder {

    // Kind of the handle.
    protected final int handleKind;

    // The ART field or method.
    protected final long artFieldOrMethod;

    private final MethodType type = null;
    private BaseDialogBuilder cachedSpreadInvoker;
    private MethodType nominalType;

    /**
     * Both final fields are always zero, and type is always null, since this is the only
     * constructor.
     */
    public BaseDialogBuilder() {
        this.handleKind = 0;
        this.artFieldOrMethod = 0;
    }

}
