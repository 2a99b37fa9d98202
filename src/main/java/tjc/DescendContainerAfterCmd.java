/*
 * Runs a compiled Tcl procedure that takes one argument, key, and works on the global _descend
 * array. It pushes a local call frame with six compiled local variables and reads the script and
 * tree for the key through descend_get_data. It then validates the key and branches on the answer.
 * When validation does not answer OK, it may report usage and then returns an empty result.
 * Otherwise, if the key has command indexes, it brackets a body-argument call between
 * _descend_commands_push and _descend_commands_pop and stores the popped value in
 * _descend($key,container_commands). Each helper is called through a cached WrappedCommand paired
 * with an epoch, and updateCmdCache(0) clears every pair whenever this command's own epoch
 * changes.
 */
package tjc;

import tcl.lang.CallFrame;
import tcl.lang.ExprValue;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclList;
import tcl.lang.TclNumArgsException;
import tcl.lang.TclObject;
import tcl.lang.TclRuntimeError;
import tcl.lang.TclString;
import tcl.lang.Var;
import tcl.lang.WrappedCommand;
import tcl.pkg.tjc.TJC;

/**
 * Holds one field per constant word used as a command name or literal argument, plus one cache and
 * epoch pair per helper command; initConstants fills the constants and updateCmdCache keeps the
 * caches.
 */
public class DescendContainerAfterCmd extends TJC.CompiledCommand {
    /**
     * Shared objv[0] word for each descend_get_data call; cmdProc never releases it, because it
     * skips or clears slot 0 when cleaning up argument arrays.
     */
    TclObject descendGetDataName;

    TclObject scriptName;

    TclObject treeName;

    TclObject descendValidateName;

    /**
     * Literal third argument to descend_get_data that asks for the usage flag of the key.
     */
    TclObject usageWord;

    TclObject descendReportUsageName;

    TclObject descendHasIndexesName;

    TclObject descendCommandsPushName;

    TclObject descendIsStaticName;

    TclObject descendConcatName;

    TclObject descendAfterIndexesName;

    /**
     * Integer 1 assigned to the undetermined local before the non-static body-argument call.
     */
    TclObject oneValue;

    TclObject descendBodyArgName;

    TclObject descendCommandsPopName;

    /**
     * Each call allocates its own frame, ExprValue and argument arrays, but the caches and
     * constants are fields shared by all calls on this instance.
     */
    public void cmdProc(Interp interp, TclObject[] objv) throws TclException {
        // Setup runs only while the initCmd flag is false, so it happens once, on the first
        // invocation; inlineCmds is set before initCmd is called.
        if (!initCmd) {
            inlineCmds = true;
            initCmd(interp);
        }
        // The frame is pushed in the namespace of the wrapped command, and the finally block at
        // the end pops it on every exit path, including the early return after a failed
        // validation.
        CallFrame callFrame = TJC.pushLocalCallFrame(interp, wcmd.ns);
        // Slots follow compiledLocalsNames: 0 key, 1 _descend, 2 script, 3 tree, 4 result, 5
        // undetermined. Every slot index passed to getVarScalar, setVarScalar or setVarArray below
        // must match this order.
        Var[] compiledLocals = TJC.initCompiledLocals(callFrame, 6, compiledLocalsNames);

        // One ExprValue is reused for every condition in the procedure and is released in the
        // outer finally block.
        ExprValue exprValue = TJC.exprGetValue(interp);

        try {
            // objv[0] is the command word, so exactly two elements means one key argument; any
            // other count raises the standard wrong-number-of-arguments error, with key as the
            // usage text.
            if (objv.length != 2) {
                throw new TclNumArgsException(interp, 1, objv, "key");
            }

            // set key $key
            setVarScalar(interp, "key", objv[1], compiledLocals, 0);

            // global _descend
            TJC.makeGlobalLinkVar(interp, "_descend", "_descend", 1);

            // set script [descend_get_data $key script]
            TclObject[] getDataArgs = TJC.grabObjv(interp, 3);
            // Each argument word is preserved as it goes into the array, and the finally block
            // releases it again to keep the reference counts balanced.
            TclObject keyObj;
            try {
                // Slot 0 gets the shared constant without a preserve, which is why the cleanup
                // below never releases slot 0.
                getDataArgs[0] = descendGetDataName;

                keyObj = getVarScalar(interp, "key", compiledLocals, 0);
                keyObj.preserve();
                getDataArgs[1] = keyObj;

                getDataArgs[2] = scriptName;

                // Invoke the command
                if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                // The cached WrappedCommand is passed only while its stored epoch equals its
                // current cmdEpoch; otherwise null is passed, so a stale entry is never called
                // through the cache.
                TJC.invoke(interp, 
                        (getDataCacheEpoch == getDataCache.cmdEpoch)
                                ? getDataCache.cmd
                                : null, getDataArgs, 0);

               // Update the command cache (if needed and possible)
                if (getDataCacheEpoch != getDataCache.cmdEpoch) {
                    updateCmdCache(interp, 1);
                }
            } finally {
                // The slot is read back instead of using the local variable, so release runs only
                // on an object that was actually stored after its preserve. If getVarScalar threw
                // before the store, the slot is null and nothing is released.
                keyObj = getDataArgs[1];
                if (keyObj != null) {
                    keyObj.release();
                }
                // The array goes back to the interpreter after its elements are released, which is
                // why grabbed arrays are never kept past their call.
                TJC.releaseObjv(interp, getDataArgs, 3);
            }


            // The result must be copied into the script local now, because the next invocation
            // replaces the interpreter result.
            TclObject scriptValue = interp.getResult();
            setVarScalar(interp, "script", scriptValue, compiledLocals, 2);

            // set tree [descend_get_data $key tree]
            TclObject[] getTreeArgs = TJC.grabObjv(interp, 3);
            // Same call pattern as for script, with tree as the third word; the answer goes into
            // slot 3.
            TclObject keyObj2;
            try {
                getTreeArgs[0] = descendGetDataName;

                keyObj2 = getVarScalar(interp, "key", compiledLocals, 0);
                keyObj2.preserve();
                getTreeArgs[1] = keyObj2;

                getTreeArgs[2] = treeName;

                // Invoke the command
                if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                TJC.invoke(interp, 
                        (getDataCacheEpoch == getDataCache.cmdEpoch)
                                ? getDataCache.cmd
                                : null, getTreeArgs, 0);

                // Update the command cache (if needed and possible)
                if (getDataCacheEpoch != getDataCache.cmdEpoch) {
                    updateCmdCache(interp, 1);
                }
            } finally {
                keyObj2 = getTreeArgs[1];
                if (keyObj2 != null) {
                    keyObj2.release();
                }
                TJC.releaseObjv(interp, getTreeArgs, 3);
            }


            // Saved into the tree local before validation overwrites the interpreter result.
            TclObject treeValue = interp.getResult();
            setVarScalar(interp, "tree", treeValue, compiledLocals, 3);

            // set result [descend_container_after_validate $key]
            TclObject[] validateArgs = TJC.grabObjv(interp, 2);
            TclObject keyObj3;
            try {
                validateArgs[0] = descendValidateName;

                keyObj3 = getVarScalar(interp, "key", compiledLocals, 0);
                keyObj3.preserve();
                validateArgs[1] = keyObj3;

                // Invoke the command
                if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                TJC.invoke(interp, 
                        (validateCacheEpoch == validateCache.cmdEpoch)
                                ? validateCache.cmd
                                : null, validateArgs, 0);

                // Update the command cache (if needed and possible)
                if (validateCacheEpoch != validateCache.cmdEpoch) {
                    updateCmdCache(interp, 2);
                }
            } finally {
                keyObj3 = validateArgs[1];
                if (keyObj3 != null) {
                    keyObj3.release();
                }
                TJC.releaseObjv(interp, validateArgs, 2);
            }


            // The validation answer is kept in the result local, because the failure branch passes
            // it on to descend_report_usage.
            TclObject resultValue = interp.getResult();
            setVarScalar(interp, "result", resultValue, compiledLocals, 4);

            // if {$result ne "OK"}
            TclObject resultCheck = getVarScalar(interp, "result", compiledLocals, 4);
            // This is an exact string comparison, as with Tcl's ne, so any answer other than the
            // three characters OK, such as ok or "OK " with a trailing space, takes the failure
            // branch.
            boolean notOk = !resultCheck.toString().equals("OK");

            ExprValue notOkValue = exprValue;
            // The boolean is stored as 1 or 0 in the shared ExprValue and read back, the way an
            // expr result would be, so notOkTrue always equals notOk.
            notOkValue.setIntValue(notOk);
            boolean notOkTrue = notOkValue.getIntValue() != 0L;

            if (notOkTrue) {
                // if {[descend_get_data $key usage]}
                TclObject[] usageArgs = TJC.grabObjv(interp, 3);
                TclObject keyObj4;
                try {
                    usageArgs[0] = descendGetDataName;

                    keyObj4 = getVarScalar(interp, "key", compiledLocals, 0);
                    keyObj4.preserve();
                    usageArgs[1] = keyObj4;

                    usageArgs[2] = usageWord;

                    // Invoke the command
                    if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                        updateCmdCache(interp, 0);
                    }
                    TJC.invoke(interp, 
                            (getDataCacheEpoch == getDataCache.cmdEpoch)
                                    ? getDataCache.cmd
                                    : null, usageArgs, 0);

                    // Update the command cache (if needed and possible)
                    if (getDataCacheEpoch != getDataCache.cmdEpoch) {
                        updateCmdCache(interp, 1);
                    }
                } finally {
                    keyObj4 = usageArgs[1];
                    if (keyObj4 != null) {
                        keyObj4.release();
                    }
                    TJC.releaseObjv(interp, usageArgs, 3);
                }

                TclObject usageResult = interp.getResult();
                ExprValue checkValue = exprValue;
                // The returned string is loaded into the ExprValue and read under Tcl boolean
                // rules, so answers such as 1, true or yes select the report.
                TJC.exprInitValue(interp, checkValue, usageResult);
                boolean usageTrue = checkValue.getBooleanValue(interp);

                if (usageTrue) {
                    // descend_report_usage $key $result
                    TclObject[] reportArgs = TJC.grabObjv(interp, 3);
                    TclObject argObj;
                    try {
                        reportArgs[0] = descendReportUsageName;

                        argObj = getVarScalar(interp, "key", compiledLocals, 0);
                        argObj.preserve();
                        reportArgs[1] = argObj;

                        // argObj is reused for the second word; the finally block reads each slot
                        // back on its own, so both words are released even though the local now
                        // refers only to the result.
                        argObj = getVarScalar(interp, "result", compiledLocals, 4);
                        argObj.preserve();
                        reportArgs[2] = argObj;

                        // Invoke the command
                        if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                            updateCmdCache(interp, 0);
                        }
                        TJC.invoke(interp, 
                                (reportUsageCacheEpoch == reportUsageCache.cmdEpoch)
                                        ? reportUsageCache.cmd
                                        : null, reportArgs, 0);

                        // Update the command cache (if needed and possible)
                        if (reportUsageCacheEpoch != reportUsageCache.cmdEpoch) {
                            updateCmdCache(interp, 3);
                        }
                    } finally {
                        // Slots 1 and 2 are checked one at a time, so if the second getVarScalar
                        // threw, only the key that was stored gets released.
                        argObj = reportArgs[1];
                        if (argObj != null) {
                            argObj.release();
                        }
                        argObj = reportArgs[2];
                        if (argObj != null) {
                            argObj.release();
                        }
                        TJC.releaseObjv(interp, reportArgs, 3);
                    }

                }
                // End of inner usage if

                interp.resetResult();
                // Returning inside the try still runs the outer finally block, which releases the
                // ExprValue and pops the frame.
                return;
            } else {
                // if {[descend_container_after_has_command_indexes $key]}
                TclObject[] hasIndexesArgs = TJC.grabObjv(interp, 2);
                TclObject keyObj5;
                try {
                    hasIndexesArgs[0] = descendHasIndexesName;

                    keyObj5 = getVarScalar(interp, "key", compiledLocals, 0);
                    keyObj5.preserve();
                    hasIndexesArgs[1] = keyObj5;

                    // Invoke the command
                    if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                        updateCmdCache(interp, 0);
                    }
                    TJC.invoke(interp, 
                            (hasIndexesCacheEpoch == hasIndexesCache.cmdEpoch)
                                    ? hasIndexesCache.cmd
                                    : null,
                            hasIndexesArgs, 0);

                    // Update the command cache (if needed and possible)
                    if (hasIndexesCacheEpoch != hasIndexesCache.cmdEpoch) {
                        updateCmdCache(interp, 4);
                    }
                } finally {
                    keyObj5 = hasIndexesArgs[1];
                    if (keyObj5 != null) {
                        keyObj5.release();
                    }
                    TJC.releaseObjv(interp, hasIndexesArgs, 2);
                }


                TclObject hasIndexesResult = interp.getResult();
                ExprValue indexesValue = exprValue;
                TJC.exprInitValue(interp, indexesValue, hasIndexesResult);
                // Tcl boolean rules again; a false answer takes the else branch at the end and
                // returns an empty result.
                boolean hasIndexes = indexesValue.getBooleanValue(interp);

                if (hasIndexes) {
                    // _descend_commands_push
                    TclObject[] pushArgs = TJC.grabObjv(interp, 1);
                    try {
                        pushArgs[0] = descendCommandsPushName;

                        // Invoke the command
                        if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                            updateCmdCache(interp, 0);
                        }
                        TJC.invoke(interp, 
                                (pushCacheEpoch == pushCache.cmdEpoch) 
                                        ? pushCache.cmd
                                        : null, 
                                pushArgs, 0);

                        // Update the command cache (if needed and possible)
                        if (pushCacheEpoch != pushCache.cmdEpoch) {
                            updateCmdCache(interp, 5);
                        }
                    } finally {
                        TJC.releaseObjv(interp, pushArgs, 1);
                    }


                    // if {[descend_container_is_static $key]}
                    TclObject[] isStaticArgs = TJC.grabObjv(interp, 2);
                    TclObject keyObj6;
                    try {
                        isStaticArgs[0] = descendIsStaticName;

                        keyObj6 = getVarScalar(interp, "key", compiledLocals, 0);
                        keyObj6.preserve();
                        isStaticArgs[1] = keyObj6;

                        // Invoke the command
                        if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                            updateCmdCache(interp, 0);
                        }
                        TJC.invoke(interp, 
                                (isStaticCacheEpoch == isStaticCache.cmdEpoch)
                                        ? isStaticCache.cmd
                                        : null, isStaticArgs, 0);

                        // Update the command cache (if needed and possible)
                        if (isStaticCacheEpoch != isStaticCache.cmdEpoch) {
                            updateCmdCache(interp, 6);
                        }
                    } finally {
                        keyObj6 = isStaticArgs[1];
                        if (keyObj6 != null) {
                            keyObj6.release();
                        }
                        TJC.releaseObjv(interp, isStaticArgs, 2);
                    }


                    TclObject isStaticResult = interp.getResult();
                    ExprValue staticValue = exprValue;
                    TJC.exprInitValue(interp, staticValue, isStaticResult);
                    boolean isStatic = staticValue.getBooleanValue(interp);

                    if (isStatic) {
                        // descend_container_concat_body_arguments $key $script \
                        // $tree [descend_container_after_command_indexes $key]
                        TclObject argObj;
                        // Five words: the command name, key, script, tree and the list returned by
                        // descend_container_after_command_indexes.
                        TclObject[] concatArgs = TJC.grabObjv(interp, 5);
                        try {
                            concatArgs[0] = descendConcatName;

                            argObj = getVarScalar(interp, "key", compiledLocals, 0);
                            argObj.preserve();
                            concatArgs[1] = argObj;

                            argObj = getVarScalar(interp, "script", compiledLocals, 2);
                            argObj.preserve();
                            concatArgs[2] = argObj;

                            argObj = getVarScalar(interp, "tree", compiledLocals, 3);
                            argObj.preserve();
                            concatArgs[3] = argObj;

                            // The nested command substitution gets its own grabbed array inside
                            // the outer try, so its cleanup finishes before the outer call is
                            // made.
                            TclObject[] afterIndexesArgs = TJC.grabObjv(interp, 2);
                            TclObject keyObj7;
                            try {
                                afterIndexesArgs[0] = descendAfterIndexesName;

                                keyObj7 = getVarScalar(interp, "key", compiledLocals, 0);
                                keyObj7.preserve();
                                afterIndexesArgs[1] = keyObj7;

                                // Invoke the command
                                if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                                    updateCmdCache(interp, 0);
                                }
                                TJC.invoke(interp, 
                                        (afterIndexesCacheEpoch == afterIndexesCache.cmdEpoch)
                                                ? afterIndexesCache.cmd
                                                : null, afterIndexesArgs, 0);

                                // Update the command cache (if needed and possible)
                                if (afterIndexesCacheEpoch != afterIndexesCache.cmdEpoch) {
                                    updateCmdCache(interp, 7);
                                }
                            } finally {
                                keyObj7 = afterIndexesArgs[1];
                                if (keyObj7 != null) {
                                    keyObj7.release();
                                }
                                TJC.releaseObjv(interp, afterIndexesArgs, 2);
                            }

                            // The inner command's result is read right after it returns and
                            // preserved before it goes into the last slot, because later
                            // invocations replace the interpreter result.
                            argObj = interp.getResult();
                            argObj.preserve();
                            concatArgs[4] = argObj;

                            // Invoke the command
                            if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                                updateCmdCache(interp, 0);
                            }
                            TJC.invoke(interp, 
                                    (concatCacheEpoch == concatCache.cmdEpoch)
                                            ? concatCache.cmd
                                            : null, concatArgs, 0);

                            // Update the command cache (if needed and possible)
                            if (concatCacheEpoch != concatCache.cmdEpoch) {
                                updateCmdCache(interp, 8);
                            }
                        } finally {
                            // Slots 1 through 4 were each preserved on their own and are each
                            // released on their own; a null slot means the code threw before that
                            // word was stored.
                            argObj = concatArgs[1];
                            if (argObj != null) {
                                argObj.release();
                            }
                            argObj = concatArgs[2];
                            if (argObj != null) {
                                argObj.release();
                            }
                            argObj = concatArgs[3];
                            if (argObj != null) {
                                argObj.release();
                            }
                            argObj = concatArgs[4];
                            if (argObj != null) {
                                argObj.release();
                            }
                            TJC.releaseObjv(interp, concatArgs, 5);
                        }

                    } else {
                        // set undetermined 1
                        setVarScalar(interp, "undetermined", oneValue, compiledLocals,
                                5);

                        // descend_container_body_argument $key $script \
                        // $tree [lindex [descend_container_after_command_indexes $key] 0] \
                        // $undetermined
                        TclObject argObj;

                        // Six words: the command name, key, script, tree, the first command index
                        // and undetermined.
                        TclObject[] bodyArgArgs = TJC.grabObjv(interp, 6);
                        try {
                            bodyArgArgs[0] = descendBodyArgName;

                            argObj = getVarScalar(interp, "key", compiledLocals, 0);
                            argObj.preserve();
                            bodyArgArgs[1] = argObj;

                            argObj = getVarScalar(interp, "script", compiledLocals, 2);
                            argObj.preserve();
                            bodyArgArgs[2] = argObj;

                            argObj = getVarScalar(interp, "tree", compiledLocals, 3);
                            argObj.preserve();
                            bodyArgArgs[3] = argObj;

                            // lindex [descend_container_after_command_indexes $key] 0
                            TclObject[] afterIndexesArgs2 = TJC.grabObjv(interp, 2);
                            TclObject keyObj8;
                            try {
                                afterIndexesArgs2[0] = descendAfterIndexesName;

                                keyObj8 = getVarScalar(interp, "key", compiledLocals, 0);
                                keyObj8.preserve();
                                afterIndexesArgs2[1] = keyObj8;

                                // Invoke the command
                                if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                                    updateCmdCache(interp, 0);
                                }
                                TJC.invoke(interp, 
                                        (afterIndexesCacheEpoch == afterIndexesCache.cmdEpoch)
                                                ? afterIndexesCache.cmd
                                                : null,
                                        afterIndexesArgs2, 0);

                                // Update the command cache (if needed and possible)
                                if (afterIndexesCacheEpoch != afterIndexesCache.cmdEpoch) {
                                    updateCmdCache(interp, 7);
                                }
                            } finally {
                                keyObj8 = afterIndexesArgs2[1];
                                if (keyObj8 != null) {
                                    keyObj8.release();
                                }
                                TJC.releaseObjv(interp, afterIndexesArgs2, 2);
                            }


                            // Works like lindex with index 0. For an index list of "4 7" the word
                            // is 4; a null from TclList.index becomes an empty result, so the
                            // fifth argument is then the empty string.
                            TclObject firstElement = interp.getResult();
                            firstElement = TclList.index(interp, firstElement, 0);
                            if (firstElement == null) {
                                interp.resetResult();
                            } else {
                                interp.setResult(firstElement);
                            }

                            // Whichever of the two cases above applied, the interpreter result now
                            // holds the fifth argument, and it is preserved before it is stored.
                            argObj = interp.getResult();
                            argObj.preserve();
                            bodyArgArgs[4] = argObj;

                            argObj = getVarScalar(interp, "undetermined", compiledLocals, 5);
                            argObj.preserve();
                            bodyArgArgs[5] = argObj;

                            // Invoke the command
                            if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                                updateCmdCache(interp, 0);
                            }
                            TJC.invoke(interp, 
                                    (bodyArgCacheEpoch == bodyArgCache.cmdEpoch)
                                            ? bodyArgCache.cmd
                                            : null, bodyArgArgs, 0);

                            // Update the command cache (if needed and possible)
                            if (bodyArgCacheEpoch != bodyArgCache.cmdEpoch) {
                                updateCmdCache(interp, 9);
                            }
                        } finally {
                            // Slot 0 holds the shared constant, which was not preserved here, so
                            // it is cleared before the element-wise release of the five preserved
                            // words.
                            bodyArgArgs[0] = null;
                            TJC.releaseObjvElems(interp, bodyArgArgs, 6);
                        }

                    }
                    // End of inner is_static if

                    // set _descend($key,container_commands) [_descend_commands_pop]
                    // Create the element name
                    StringBuffer nameBuilder = new StringBuffer(64);
                    TclObject keyName = getVarScalar(interp, "key", compiledLocals, 0);
                    nameBuilder.append(keyName.toString());
                    nameBuilder.append(",container_commands");
                    String arrayName = nameBuilder.toString();


                    // _descend_commands_pop
                    TclObject[] popArgs = TJC.grabObjv(interp, 1);
                    try {
                        popArgs[0] = descendCommandsPopName;

                        // Invoke the command
                        if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                            updateCmdCache(interp, 0);
                        }
                        TJC.invoke(interp, 
                                (popCacheEpoch == popCache.cmdEpoch)
                                        ? popCache.cmd
                                        : null,
                                popArgs, 0);

                        // Update the command cache (if needed and possible)
                        if (popCacheEpoch != popCache.cmdEpoch) {
                            updateCmdCache(interp, 10);
                        }
                    } finally {
                        TJC.releaseObjv(interp, popArgs, 1);
                    }

                    // Use setVarArray to set _descend array
                    keyName = interp.getResult();
                    // Slot 1 is the compiled local linked to the global _descend, so the write
                    // lands in the global array; the stored value is returned.
                    keyName = setVarArray(interp, "_descend", arrayName, keyName, compiledLocals,
                            1);

                    // The stored value becomes the command's result, the same way Tcl's set
                    // returns the value it assigns.
                    interp.setResult(keyName);
                } else {
                    // A key without command indexes produces an empty result, and push and pop are
                    // never called.
                    interp.resetResult();
                }
                // End of outer hasIndexes if
            }

        } catch (TclException te) {
            // Every TclException raised by any step is handed to TJC.checkTclException, together
            // with the procedure name descend_container_after.
            TJC.checkTclException(interp, te, "descend_container_after");
            return;
        } finally {
            // Runs on every exit path: on success, on the early return and after an exception.
            TJC.exprReleaseValue(interp, exprValue);
            TJC.popLocalCallFrame(interp, callFrame);
        }
    }

    /**
     * Initializes the constants used by this compiled Tcl command.
     * 
     * @param interp The current Tcl interp.
     * @exception TclException If an error occurs while initializing any of the
     * constants.
     */
    @Override
    protected void initConstants(Interp interp) throws TclException {
        // Each constant is created once and preserved twice here. cmdProc never releases these
        // objects, because it skips or clears slot 0 and stores oneValue only into a variable.
        descendGetDataName = TclString.newInstance("descend_get_data");
        descendGetDataName.preserve();
        descendGetDataName.preserve();
        scriptName = TclString.newInstance("script");
        scriptName.preserve();
        scriptName.preserve();
        treeName = TclString.newInstance("tree");
        treeName.preserve();
        treeName.preserve();
        descendValidateName = TclString.newInstance("descend_container_after_validate");
        descendValidateName.preserve();
        descendValidateName.preserve();
        usageWord = TclString.newInstance("usage");
        usageWord.preserve();
        usageWord.preserve();
        descendReportUsageName = TclString.newInstance("descend_report_usage");
        descendReportUsageName.preserve();
        descendReportUsageName.preserve();
        descendHasIndexesName = TclString.newInstance("descend_container_after_has_command_indexes");
        descendHasIndexesName.preserve();
        descendHasIndexesName.preserve();
        descendCommandsPushName = TclString.newInstance("_descend_commands_push");
        descendCommandsPushName.preserve();
        descendCommandsPushName.preserve();
        descendIsStaticName = TclString.newInstance("descend_container_is_static");
        descendIsStaticName.preserve();
        descendIsStaticName.preserve();
        descendConcatName = TclString.newInstance("descend_container_concat_body_arguments");
        descendConcatName.preserve();
        descendConcatName.preserve();
        descendAfterIndexesName = TclString.newInstance("descend_container_after_command_indexes");
        descendAfterIndexesName.preserve();
        descendAfterIndexesName.preserve();
        // The only non-string constant; it is the integer 1 given to the undetermined local.
        oneValue = TclInteger.newInstance(1L);
        oneValue.preserve();
        oneValue.preserve();
        descendBodyArgName = TclString.newInstance("descend_container_body_argument");
        descendBodyArgName.preserve();
        descendBodyArgName.preserve();
        descendCommandsPopName = TclString.newInstance("_descend_commands_pop");
        descendCommandsPopName.preserve();
        descendCommandsPopName.preserve();

    }

    /**
     * The epoch of this command when the caches were last cleared. A mismatch with wcmd.cmdEpoch
     * before any invocation triggers updateCmdCache(0).
     */
    int wcmdCmdEpoch = 0;

    /**
     * Each cache field is paired with the epoch field that follows it. A cached command is used
     * only while that stored epoch equals the command's current cmdEpoch.
     */
    WrappedCommand getDataCache;

    int getDataCacheEpoch;

    WrappedCommand validateCache;

    int validateCacheEpoch;

    WrappedCommand reportUsageCache;

    int reportUsageCacheEpoch;

    WrappedCommand hasIndexesCache;

    int hasIndexesCacheEpoch;

    WrappedCommand pushCache;

    int pushCacheEpoch;

    WrappedCommand isStaticCache;

    int isStaticCacheEpoch;

    WrappedCommand afterIndexesCache;

    int afterIndexesCacheEpoch;

    WrappedCommand concatCache;

    int concatCacheEpoch;

    WrappedCommand bodyArgCache;

    int bodyArgCacheEpoch;

    WrappedCommand popCache;

    int popCacheEpoch;

    /**
     * Updates a particular cache entry for this compiled command. Cache id 0
     * invalidates all entries.
     * 
     * @param interp current interp.
     * 
     * @param cacheId integer ID of command cache to update.
     * 
     * @exception TclException if command resolution should generate an error.
     */
    void updateCmdCache(Interp interp, int cacheId) throws TclException {
        WrappedCommand lwcmd;
        String cmdName;

        // The first switch either clears every pair (id 0) or picks the name to resolve; an
        // unknown id raises a runtime error.
        switch (cacheId) {
            case 0:
                // Invalidate every cache entry
                getDataCache = TJC.INVALID_COMMAND_CACHE;
                // A stored epoch of 0 together with the invalid marker is the cleared state for
                // every pair.
                getDataCacheEpoch = 0;

                validateCache = TJC.INVALID_COMMAND_CACHE;
                validateCacheEpoch = 0;

                reportUsageCache = TJC.INVALID_COMMAND_CACHE;
                reportUsageCacheEpoch = 0;

                hasIndexesCache = TJC.INVALID_COMMAND_CACHE;
                hasIndexesCacheEpoch = 0;

                pushCache = TJC.INVALID_COMMAND_CACHE;
                pushCacheEpoch = 0;

                isStaticCache = TJC.INVALID_COMMAND_CACHE;
                isStaticCacheEpoch = 0;

                afterIndexesCache = TJC.INVALID_COMMAND_CACHE;
                afterIndexesCacheEpoch = 0;

                concatCache = TJC.INVALID_COMMAND_CACHE;
                concatCacheEpoch = 0;

                bodyArgCache = TJC.INVALID_COMMAND_CACHE;
                bodyArgCacheEpoch = 0;

                popCache = TJC.INVALID_COMMAND_CACHE;
                popCacheEpoch = 0;

                // Remember the epoch of this command so the caches stay valid
                wcmdCmdEpoch = wcmd.cmdEpoch;
                return;

            // Ids match the calls in cmdProc: 1 get_data, 2 validate, 3 report_usage, 4
            // has_command_indexes, 5 push, 6 is_static, 7 after_command_indexes, 8 concat, 9
            // body_argument, 10 pop.
            case 1:
                cmdName = "descend_get_data";
                break;

            case 2:
                cmdName = "descend_container_after_validate";
                break;

            case 3:
                cmdName = "descend_report_usage";
                break;

            case 4:
                cmdName = "descend_container_after_has_command_indexes";
                break;

            case 5:
                cmdName = "_descend_commands_push";
                break;

            case 6:
                cmdName = "descend_container_is_static";
                break;

            case 7:
                cmdName = "descend_container_after_command_indexes";
                break;

            case 8:
                cmdName = "descend_container_concat_body_arguments";
                break;

            case 9:
                cmdName = "descend_container_body_argument";
                break;

            case 10:
                cmdName = "_descend_commands_pop";
                break;

            default:
                // Only an id outside 0 to 10 gets here; the message carries the bad id.
                throw new TclRuntimeError("default: cacheId " + cacheId);
        }

        // Resolve the command by name
        lwcmd = TJC.resolveCmd(interp, cmdName);
        int cmdEpoch;
        // A name that does not resolve is cached as the invalid marker with epoch 0 rather than as
        // null, so the cmdEpoch reads in cmdProc still have an object to dereference.
        if (lwcmd == null) {
            lwcmd = TJC.INVALID_COMMAND_CACHE;
            cmdEpoch = 0;
        } else {
            cmdEpoch = lwcmd.cmdEpoch;
        }

        // No default case is needed here, because id 0 already returned and unknown ids already
        // threw in the first switch.
        switch (cacheId) {
            case 1:
                getDataCache = lwcmd;
                getDataCacheEpoch = cmdEpoch;
                break;

            case 2:
                validateCache = lwcmd;
                validateCacheEpoch = cmdEpoch;
                break;

            case 3:
                reportUsageCache = lwcmd;
                reportUsageCacheEpoch = cmdEpoch;
                break;

            case 4:
                hasIndexesCache = lwcmd;
                hasIndexesCacheEpoch = cmdEpoch;
                break;

            case 5:
                pushCache = lwcmd;
                pushCacheEpoch = cmdEpoch;
                break;

            case 6:
                isStaticCache = lwcmd;
                isStaticCacheEpoch = cmdEpoch;
                break;

            case 7:
                afterIndexesCache = lwcmd;
                afterIndexesCacheEpoch = cmdEpoch;
                break;

            case 8:
                concatCache = lwcmd;
                concatCacheEpoch = cmdEpoch;
                break;

            case 9:
                bodyArgCache = lwcmd;
                bodyArgCacheEpoch = cmdEpoch;
                break;

            case 10:
                popCache = lwcmd;
                popCacheEpoch = cmdEpoch;
                break;
        }
    }

    /**
     * Names of the compiled local variables.
     */
    String[] compiledLocalsNames = new String[] {"key", "_descend", "script", "tree",
            "result", "undetermined",};
}
