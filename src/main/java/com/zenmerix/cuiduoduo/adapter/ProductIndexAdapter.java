package com.zenmerix.cuiduoduo.adapter;

import org.androidannotations.annotations.EBean;

/**
 * The home screen's recently looked products: the product list in its history mode, showing the
 * time the user looked. Products in the viewing history are greyed out.
 */
@EBean
public class ProductIndexAdapter extends ProductListAdapter {

    public ProductIndexAdapter() {
        setIsHistory(true);
    }
}
