/*
 * An empty final class with no members, named for BaseApplication's component tree.
 */
package com.talmetec.ui;

public final class BaseApplication_ComponentTreeDeps {
}
