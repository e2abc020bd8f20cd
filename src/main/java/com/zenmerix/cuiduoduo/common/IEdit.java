/*
 * Edit-mode contract: toggle editing, select all, delete checked items, report checks.
 */
package com.zenmerix.cuiduoduo.common;

public interface IEdit {

    void setEdit(boolean edit);

    void selectAll();

    void handleDels();

    boolean hasCheck();
}
