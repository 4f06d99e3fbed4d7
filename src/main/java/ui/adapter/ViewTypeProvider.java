package ui.adapter;

/**
 * 多布局（列表包含不同的布局的类型时）的 viewModel 需要实现的接口，
 * 用来提供 viewType 信息。
 */
public interface ViewTypeProvider {

    /**
     * 返回该 viewModel 对应的 viewType
     */
    int getItemViewType();

}
