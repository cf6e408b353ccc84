/*
 * Wraps a native AMCVIEWCommand. The package-private constructor and getter let only this package
 * build commands and hand them to AmcView.executeAll.
 */
package com.welteno.ilite.amc;

import com.welteno.ilite.jni.AMCVIEWCommand;

public abstract class AmcCommand {

  private final AMCVIEWCommand command;

  AmcCommand(AMCVIEWCommand command) {
    this.command = command;
  }

  AMCVIEWCommand getCommand() {
    return command;
  }

}
