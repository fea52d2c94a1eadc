package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads by this name. Normally generated; written by
 * hand: it merges the app's own mapper (com.melsanor.kan_dian.DataBinderMapperImpl), which in turn
 * brings the base adapters' one.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.melsanor.kan_dian.DataBinderMapperImpl());
    }
}
