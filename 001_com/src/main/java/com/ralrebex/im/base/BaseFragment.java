package com.ralrebex.im.base;

import com.belritia.im.kit.base.ArrowIMBaseFragment;

/**
 * Base of the IM screens' fragments.
 */
public abstract class BaseFragment extends ArrowIMBaseFragment {
}
