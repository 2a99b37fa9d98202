/*
 * Implements the Tcl command compileproc_expr_evaluate_emit_ternary_operator as a compiled
 * command: it takes one op_tuple argument, pulls a three-element values list out of it, and
 * generates Java source text for a cond ? true : false expression. cmdProc passes each of the
 * three operand tuples to compileproc_expr_evaluate_emit_exprvalue, joins the returned code
 * fragments into an if/else block that stores the chosen branch value into the condition's value
 * name, wraps that block in begin and end comments, and derives a combined type list from the two
 * branch types. Tcl variables live in 31 compiled-local slots whose order is fixed by
 * compiledLocalsNames. The text pieces come from constant TclObjects built in initConstants, and
 * calls to other Tcl commands go through five command caches that updateCmdCache fills or
 * invalidates by comparing command epochs.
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

/*
 * compileproc_expr_evaluate_emit_ternary_operator builds up two buffers, op_buffer and buffer.
 * op_buffer collects the code for the conditional expression and for both branches of the ternary operator.
 * buffer holds a begin comment, the contents of op_buffer and an end comment.
 * The result is a list of the result value name, buffer and the value types.
 */
public class CompileprocExprEvaluateEmitTernaryOperatorCmd extends TJC.CompiledCommand
{
  /* TclObjects corresponding to fixed elements of the command */
  TclObject emptyString;
  /**
   * Name of the Tcl error command, invoked only when the values list does not have exactly three
   * elements.
   */
  TclObject errorCmd;
  /**
   * Name of the Tcl command that turns one operand tuple into a list of info string, value name,
   * code and types; it is invoked once per operand.
   */
  TclObject emitExprValueCmd;
  /**
   * Name of the Tcl lindex command, invoked with indexThree twice so that it does a nested lookup
   * (element 3 of element 3) that TclList.index alone does not do.
   */
  TclObject lindexCmd;
  /**
   * Integer 3 used as both indexes of the nested lindex call; the same object fills two argument
   * slots and is never released per call.
   */
  TclObject indexThree;
  /**
   * Name of the Tcl command whose result is the indentation prefix placed before each emitted
   * line.
   */
  TclObject emitterIndentCmd;
  /**
   * The pieces from ifPrefix to blockEnd are the literal Java text of the generated if/else block,
   * joined around the value names ev1, ev2 and ev3.
   */
  TclObject ifPrefix;
  TclObject ifSuffix;
  TclObject setValuePrefix;
  TclObject closeParen;
  TclObject statementEnd;
  TclObject emitReleaseCmd;
  TclObject assignOp;
  TclObject elseOpen;
  TclObject blockEnd;
  /**
   * The pieces from ternaryCommentStart to ternaryCommentEnd build the comment lines that surround
   * the generated block, for example "// Ternary operator: a ? b : c".
   */
  TclObject ternaryCommentStart;
  TclObject ternaryQuestion;
  TclObject ternaryColon;
  TclObject newline;
  TclObject ternaryCommentEnd;
  /**
   * Type list "int double" assigned to ev_types when the two branches mix int and double types.
   */
  TclObject intDoubleTypes;

  /**
   * Runs the compiled proc body: it reads op_tuple, builds op_buffer and buffer through the append
   * helpers, and leaves the list {ev1 buffer ev_types} as the interpreter result; every Tcl error
   * is routed through TJC.checkTclException, and the finally block always releases the expression
   * values and pops the call frame.
   */
  public void cmdProc(Interp interp,  // Current interpreter.
      TclObject[] objv /* Argument list. */)
      throws TclException  // A standard Tcl exception.
  {
    // Initialization happens lazily on the first call; inlineCmds is set before initCmd so that
    // initialization already sees it.
    if (!initCmd) {
      inlineCmds = true;
      initCmd(interp);
    }

    // Save stack state for unwinding
    CallFrame callFrame = TJC.pushLocalCallFrame(interp, wcmd.ns);

    // Compiled local variables
    Var[] compiledLocals = TJC.initCompiledLocals(callFrame, 31, compiledLocalsNames);

    // Core expr values
    ExprValue evs0=TJC.exprGetValue(interp);
    // Four scratch expression values are taken up front and reused by every expr step below; the
    // finally block at the end hands each one back exactly once.
    ExprValue evs1=TJC.exprGetValue(interp);
    ExprValue evs2=TJC.exprGetValue(interp);
    ExprValue evs3=TJC.exprGetValue(interp);
    // Everything after this point runs inside the try, so an argument-count error also reaches the
    // finally that pops the frame and releases the expression values.
    try {

    // Exactly one argument is accepted; any other count raises the standard wrong-args error with
    // usage "op_tuple".
    if (objv.length != 2) {
      throw new TclNumArgsException(interp, 1, objv, "op_tuple");
    }

    // Temporary results
    TclObject tmp17 = null;
    // Declared outside its block so the emitExprValueCmd call for the condition can store its
    // preserved argument here and release it in its finally.
    TclObject tmp20 = null;

    // Variables for expr operations
    int tmp7;
    // tmp9 and tmp10 alias evs0 and evs1 and are reset to those objects before each expression, so
    // each expression overwrites earlier values rather than building on them.
    ExprValue tmp9=evs0;
    ExprValue tmp10=evs1;
    ExprValue tmp11;

    // Slot 0 holds op_tuple; every later read and write uses the slot index that matches its
    // position in compiledLocalsNames.
    setVarScalar(interp, "op_tuple", objv[1], compiledLocals, 0);
    // Links the global _compileproc array into slot 1, so that the options,expr_value_stack
    // element can be read further down.
    TJC.makeGlobalLinkVar(interp, "_compileproc", "_compileproc", 1);
    // Both text buffers start empty on each call, so output from an earlier call never leaks into
    // this one.
    setVarScalar(interp, "buffer", emptyString, compiledLocals, 2);
    setVarScalar(interp, "op_buffer", emptyString, compiledLocals, 3);
    TclObject tmp1 = getVarScalar(interp, "op_tuple", compiledLocals, 0);
        // vtuple is element 1 of op_tuple; element 0 is not read here.
        tmp1 = TclList.index(interp, tmp1, 1);
    // TclList.index returns null for an index out of range, and resetting the result turns that
    // case into an empty string, as Tcl lindex does; for example an op_tuple with one element
    // gives an empty vtuple.
    if(tmp1 == null) {
    interp.resetResult();
    } else {
        interp.setResult(tmp1);
    }
    TclObject tmp0 = interp.getResult();
    setVarScalar(interp, "vtuple", tmp0, compiledLocals, 4);
    TclObject tmp3 = getVarScalar(interp, "vtuple", compiledLocals, 4);
        tmp3 = TclList.index(interp, tmp3, 0);
    if(tmp3 == null) {
    interp.resetResult();
    } else {
        interp.setResult(tmp3);
    }
    TclObject tmp2 = interp.getResult();
    // op (element 0 of vtuple) is stored but not read again in this command.
    setVarScalar(interp, "op", tmp2, compiledLocals, 5);
    TclObject tmp5 = getVarScalar(interp, "vtuple", compiledLocals, 4);
        tmp5 = TclList.index(interp, tmp5, 1);
    if(tmp5 == null) {
    interp.resetResult();
    } else {
        interp.setResult(tmp5);
    }
    TclObject tmp4 = interp.getResult();
    // values, element 1 of vtuple, must hold the three operand tuples in the order condition, true
    // branch, false branch.
    setVarScalar(interp, "values", tmp4, compiledLocals, 6);
    TclObject tmp6 = getVarScalar(interp, "values", compiledLocals, 6);

        // The length goes through the interpreter result so that it can feed exprInitValue as a
        // TclObject, as every expr operand here does.
        tmp7 = TclList.getLength(interp, tmp6);
    interp.setResult(tmp7);  // interp.setResult(int)
    TclObject tmp8 = interp.getResult();
    tmp9=evs0;
    TJC.exprInitValue(interp, tmp9, tmp8);  // var
    tmp10=evs1;
    tmp10.setIntValue(3);  // int literal
    // Compares the length with 3; tmp9 then holds 1 when they differ, and that drives the error
    // branch.
    TJC.exprBinaryOperator(interp, 20, tmp9, tmp10);  // !=
    boolean tmp12 = tmp9.getIntValue() != 0;
    if (tmp12) {
    {
        // Builds and invokes "error message"; the error command raises a TclException, so control
        // never reaches the code after this block in that case.
        TclObject[] objv13 = TJC.grabObjv(interp, 2);
        TclObject tmp13;
        try {
            objv13[0] = errorCmd;
            // For values {a b} the message becomes "values length should be 3, not 2, values_list
            // was {a b}".
            StringBuffer sbtmp14 = new StringBuffer(64);
            sbtmp14.append("values length should be 3, not ");
        {
        TclObject tmp15 = getVarScalar(interp, "values", compiledLocals, 6);

            int tmp16 = TclList.getLength(interp, tmp15);
        interp.setResult(tmp16);  // interp.setResult(int)
        }
    tmp13 = interp.getResult();
        sbtmp14.append(tmp13.toString());
        sbtmp14.append(", values_list was ");
        sbtmp14.append("{");
    tmp13 = getVarScalar(interp, "values", compiledLocals, 6);
        sbtmp14.append(tmp13.toString());
        sbtmp14.append("}");
        // The finished message is wrapped as a TclString and preserved, and the finally block
        // releases it again through slot 1.
        tmp13 = TclString.newInstance(sbtmp14);
        tmp13.preserve();
        objv13[1] = tmp13;
        // When the wrapped command's epoch differs from the recorded one, every command cache is
        // reset before the call, so a stale cached command is never used.
        if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
            updateCmdCache(interp, 0);
        }
        // The cached command is passed only while its recorded epoch still equals the command's
        // current epoch; otherwise null is passed.
        TJC.invoke(interp, (cmdcache1_cmdEpoch == cmdcache1.cmdEpoch) ? cmdcache1.cmd : null, objv13, 0);
        // After the call the cache is refreshed only if it went stale, so the next call can use it
        // again.
        if (cmdcache1_cmdEpoch != cmdcache1.cmdEpoch) {
            updateCmdCache(interp, CMDCACHE_errorCmd);
        }
        } finally {
        // Only slot 1 holds a value preserved by this block; slot 0 is a shared constant and is
        // left untouched before the array is returned.
        tmp13 = objv13[1];
        if (tmp13 != null) tmp13.release();
        TJC.releaseObjv(interp, objv13, 2);
        }
    }
    }
    {
    // cond_tuple is values element 0, the condition operand.
    TclObject tmp18 = getVarScalar(interp, "values", compiledLocals, 6);
        tmp18 = TclList.index(interp, tmp18, 0);
    if(tmp18 == null) {
    interp.resetResult();
    } else {
        interp.setResult(tmp18);
    }
    }
    tmp17 = interp.getResult();
    setVarScalar(interp, "cond_tuple", tmp17, compiledLocals, 7);
    {
        // Generates code for the condition operand; the command's result is the list
        // cond_eval_tuple holding info string, value name, code and types.
        TclObject[] objv20 = TJC.grabObjv(interp, 2);
        try {
            objv20[0] = emitExprValueCmd;
            tmp20 = getVarScalar(interp, "cond_tuple", compiledLocals, 7);
            tmp20.preserve();
            objv20[1] = tmp20;
            if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                updateCmdCache(interp, 0);
            }
            TJC.invoke(interp, (cmdcache2_cmdEpoch == cmdcache2.cmdEpoch) ? cmdcache2.cmd : null, objv20, 0);
            if (cmdcache2_cmdEpoch != cmdcache2.cmdEpoch) {
                updateCmdCache(interp, CMDCACHE_emitExprValueCmd);
            }
        } finally {
            tmp20 = objv20[1];
            if (tmp20 != null) tmp20.release();
            TJC.releaseObjv(interp, objv20, 2);
        }
    }
    TclObject tmp19 = interp.getResult();
    setVarScalar(interp, "cond_eval_tuple", tmp19, compiledLocals, 8);
    TclObject tmp23 = getVarScalar(interp, "cond_eval_tuple", compiledLocals, 8);
        tmp23 = TclList.index(interp, tmp23, 0);
    if(tmp23 == null) {
    interp.resetResult();
    } else {
        interp.setResult(tmp23);
    }
    TclObject tmp22 = interp.getResult();
    // cond_infostr (element 0) is only used in the comment line that opens the block.
    setVarScalar(interp, "cond_infostr", tmp22, compiledLocals, 9);
    TclObject tmp25 = getVarScalar(interp, "cond_eval_tuple", compiledLocals, 8);
        tmp25 = TclList.index(interp, tmp25, 1);
    if(tmp25 == null) {
    interp.resetResult();
    } else {
        interp.setResult(tmp25);
    }
    TclObject tmp24 = interp.getResult();
    // ev1, the condition's value name, is both the value tested by the generated if and the
    // variable the chosen branch value is written to, so it also becomes the result's value name.
    setVarScalar(interp, "ev1", tmp24, compiledLocals, 10);
    {
        // Calls "lindex cond_eval_tuple 3 3", a nested lookup that takes element 3 of element 3 of
        // the tuple.
        TclObject[] objv27 = TJC.grabObjv(interp, 4);
        TclObject tmp28;
        try {
            objv27[0] = lindexCmd;
            tmp28 = getVarScalar(interp, "cond_eval_tuple", compiledLocals, 8);
            tmp28.preserve();
            objv27[1] = tmp28;
            objv27[2] = indexThree;
            objv27[3] = indexThree;
            if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                updateCmdCache(interp, 0);
            }
            TJC.invoke(interp, (cmdcache3_cmdEpoch == cmdcache3.cmdEpoch) ? cmdcache3.cmd : null, objv27, 0);
            if (cmdcache3_cmdEpoch != cmdcache3.cmdEpoch) {
                updateCmdCache(interp, CMDCACHE_lindexCmd);
            }
        } finally {
            tmp28 = objv27[1];
            if (tmp28 != null) tmp28.release();
            TJC.releaseObjv(interp, objv27, 4);
        }
    }
    TclObject tmp26 = interp.getResult();
    // cond_ev_types is stored but the type merge below reads only the branch types.
    setVarScalar(interp, "cond_ev_types", tmp26, compiledLocals, 11);
    {
        // Appends the condition's generated code (element 2) to op_buffer first, so the condition
        // value is computed before the if that tests it.
        TclObject[] objv29 = TJC.grabObjv(interp, 1);
        try {
            {
    TclObject tmp31 = getVarScalar(interp, "cond_eval_tuple", compiledLocals, 8);
        tmp31 = TclList.index(interp, tmp31, 2);
    if(tmp31 == null) {
    interp.resetResult();
    } else {
        interp.setResult(tmp31);
    }
    }
    TclObject tmp30 = interp.getResult();
            tmp30.preserve();
            objv29[0] = tmp30;
        // Clears the interpreter result, which still holds the captured argument, before the
        // append runs.
        interp.resetResult();
    appendVarScalar(interp, "op_buffer", objv29, compiledLocals, 3);  // append
    } finally {
    // The single preserved slot is handed to TJC.releaseObjvElems instead of being released one at
    // a time.
    TJC.releaseObjvElems(interp, objv29, 1);
        }
    }
    // true_tuple is values element 1, the operand used when the condition holds.
    TclObject tmp33 = getVarScalar(interp, "values", compiledLocals, 6);
        tmp33 = TclList.index(interp, tmp33, 1);
    if(tmp33 == null) {
    interp.resetResult();
    } else {
        interp.setResult(tmp33);
    }
    TclObject tmp32 = interp.getResult();
    setVarScalar(interp, "true_tuple", tmp32, compiledLocals, 12);
    {
        // Generates code for the true operand, in the same way as the condition.
        TclObject[] objv35 = TJC.grabObjv(interp, 2);
        TclObject tmp36;
        try {
            objv35[0] = emitExprValueCmd;
            tmp36 = getVarScalar(interp, "true_tuple", compiledLocals, 12);
            tmp36.preserve();
            objv35[1] = tmp36;
            if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                updateCmdCache(interp, 0);
            }
            TJC.invoke(interp, (cmdcache2_cmdEpoch == cmdcache2.cmdEpoch) ? cmdcache2.cmd : null, objv35, 0);
            if (cmdcache2_cmdEpoch != cmdcache2.cmdEpoch) {
                updateCmdCache(interp, CMDCACHE_emitExprValueCmd);
            }
        } finally {
            tmp36 = objv35[1];
            if (tmp36 != null) tmp36.release();
            TJC.releaseObjv(interp, objv35, 2);
        }
    }
    TclObject tmp34 = interp.getResult();
    setVarScalar(interp, "true_eval_tuple", tmp34, compiledLocals, 13);
    TclObject tmp38 = getVarScalar(interp, "true_eval_tuple", compiledLocals, 13);
        tmp38 = TclList.index(interp, tmp38, 0);
    if(tmp38 == null) {
    interp.resetResult();
    } else {
        interp.setResult(tmp38);
    }
    TclObject tmp37 = interp.getResult();
    // true_infostr goes into the opening comment between " ? " and " : ".
    setVarScalar(interp, "true_infostr", tmp37, compiledLocals, 14);
    TclObject tmp40 = getVarScalar(interp, "true_eval_tuple", compiledLocals, 13);
        tmp40 = TclList.index(interp, tmp40, 1);
    if(tmp40 == null) {
    interp.resetResult();
    } else {
        interp.setResult(tmp40);
    }
    TclObject tmp39 = interp.getResult();
    // ev2 names the value produced by the true branch.
    setVarScalar(interp, "ev2", tmp39, compiledLocals, 15);
    {
        // Same nested lookup as for the condition; the types feed true_size and the true_is_*
        // flags below.
        TclObject[] objv42 = TJC.grabObjv(interp, 4);
        TclObject tmp43;
        try {
            objv42[0] = lindexCmd;
            tmp43 = getVarScalar(interp, "true_eval_tuple", compiledLocals, 13);
            tmp43.preserve();
            objv42[1] = tmp43;
            objv42[2] = indexThree;
            objv42[3] = indexThree;
            if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                updateCmdCache(interp, 0);
            }
            TJC.invoke(interp, (cmdcache3_cmdEpoch == cmdcache3.cmdEpoch) ? cmdcache3.cmd : null, objv42, 0);
            if (cmdcache3_cmdEpoch != cmdcache3.cmdEpoch) {
                updateCmdCache(interp, CMDCACHE_lindexCmd);
            }
        } finally {
            tmp43 = objv42[1];
            if (tmp43 != null) tmp43.release();
            TJC.releaseObjv(interp, objv42, 4);
        }
    }
    TclObject tmp41 = interp.getResult();
    setVarScalar(interp, "true_ev_types", tmp41, compiledLocals, 16);
    {
        // Appends five pieces to op_buffer: indent, "if (", ev1, ".getBooleanValue(interp)) {\n"
        // and the true operand's code, so that code runs only inside the if.
        TclObject[] objv44 = TJC.grabObjv(interp, 5);
        TclObject tmp45;
        try {
            {
        // The indent is produced by invoking emitter_indent; its result is captured and preserved
        // as piece 0.
        TclObject[] objv46 = TJC.grabObjv(interp, 1);
            try {
                objv46[0] = emitterIndentCmd;
                if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                TJC.invoke(interp, (cmdcache4_cmdEpoch == cmdcache4.cmdEpoch) ? cmdcache4.cmd : null, objv46, 0);
                if (cmdcache4_cmdEpoch != cmdcache4.cmdEpoch) {
                    updateCmdCache(interp, CMDCACHE_emitterIndentCmd);
                }
            } finally {
                TJC.releaseObjv(interp, objv46, 1);
            }
        }
    tmp45 = interp.getResult();
            tmp45.preserve();
            objv44[0] = tmp45;
            objv44[1] = ifPrefix;
            tmp45 = getVarScalar(interp, "ev1", compiledLocals, 10);
            tmp45.preserve();
            objv44[2] = tmp45;
            objv44[3] = ifSuffix;
            {
    TclObject tmp47 = getVarScalar(interp, "true_eval_tuple", compiledLocals, 13);
        tmp47 = TclList.index(interp, tmp47, 2);
    if(tmp47 == null) {
    interp.resetResult();
    } else {
        interp.setResult(tmp47);
    }
    }
    tmp45 = interp.getResult();
            tmp45.preserve();
            objv44[4] = tmp45;
        interp.resetResult();
    appendVarScalar(interp, "op_buffer", objv44, compiledLocals, 3);  // append
    } finally {
    // Releases only the slots this block preserved (0, 2, 4); slots 1 and 3 hold shared constants.
    tmp45 = objv44[0];
    if (tmp45 != null) tmp45.release();
    tmp45 = objv44[2];
    if (tmp45 != null) tmp45.release();
    tmp45 = objv44[4];
    if (tmp45 != null) tmp45.release();
    TJC.releaseObjv(interp, objv44, 5);
        }
    }
    boolean tmp50;
    {
    // The options,expr_value_stack entry of the global _compileproc array, read as a Tcl boolean,
    // decides how the branch value is moved into ev1.
    TclObject tmp48 = getVarArray(interp, "_compileproc", "options,expr_value_stack", compiledLocals, 1);
    tmp9=evs0;
    TJC.exprInitValue(interp, tmp9, tmp48);  // var
    tmp50 = tmp9.getBooleanValue(interp);
    }
    // Stack mode: emits "ev1.setValue(ev2);" followed by the release code for ev2, so ev2's value
    // is copied into ev1 before ev2 is released.
    if (tmp50) {
    {
        // Seven pieces: indent, ev1, ".setValue(", ev2, ")", ";\n" and the text returned by
        // compileproc_emit_exprvalue_release.
        TclObject[] objv51 = TJC.grabObjv(interp, 7);
        TclObject tmp52;
        try {
            {
        TclObject[] objv53 = TJC.grabObjv(interp, 1);
            try {
                objv53[0] = emitterIndentCmd;
                if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                TJC.invoke(interp, (cmdcache4_cmdEpoch == cmdcache4.cmdEpoch) ? cmdcache4.cmd : null, objv53, 0);
                if (cmdcache4_cmdEpoch != cmdcache4.cmdEpoch) {
                    updateCmdCache(interp, CMDCACHE_emitterIndentCmd);
                }
            } finally {
                TJC.releaseObjv(interp, objv53, 1);
            }
        }
    tmp52 = interp.getResult();
            tmp52.preserve();
            objv51[0] = tmp52;
            tmp52 = getVarScalar(interp, "ev1", compiledLocals, 10);
            tmp52.preserve();
            objv51[1] = tmp52;
            objv51[2] = setValuePrefix;
            tmp52 = getVarScalar(interp, "ev2", compiledLocals, 15);
            tmp52.preserve();
            objv51[3] = tmp52;
            objv51[4] = closeParen;
            objv51[5] = statementEnd;
            {
                // The release text for ev2 is produced while the arguments are being gathered, and
                // its result becomes the last piece.
                TclObject[] objv54 = TJC.grabObjv(interp, 2);
                TclObject tmp55;
                try {
                    objv54[0] = emitReleaseCmd;
                    tmp55 = getVarScalar(interp, "ev2", compiledLocals, 15);
                    tmp55.preserve();
                    objv54[1] = tmp55;
                    if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                        updateCmdCache(interp, 0);
                    }
                    TJC.invoke(interp, (cmdcache5_cmdEpoch == cmdcache5.cmdEpoch) ? cmdcache5.cmd : null, objv54, 0);
                    if (cmdcache5_cmdEpoch != cmdcache5.cmdEpoch) {
                        updateCmdCache(interp, CMDCACHE_emitReleaseCmd);
                    }
                } finally {
                    tmp55 = objv54[1];
                    if (tmp55 != null) tmp55.release();
                    TJC.releaseObjv(interp, objv54, 2);
                }
            }
            tmp52 = interp.getResult();
            tmp52.preserve();
            objv51[6] = tmp52;
        interp.resetResult();
    appendVarScalar(interp, "op_buffer", objv51, compiledLocals, 3);  // append
    } finally {
    // Slots 2, 4 and 5 are constants and are skipped; the four preserved slots are released.
    tmp52 = objv51[0];
    if (tmp52 != null) tmp52.release();
    tmp52 = objv51[1];
    if (tmp52 != null) tmp52.release();
    tmp52 = objv51[3];
    if (tmp52 != null) tmp52.release();
    tmp52 = objv51[6];
    if (tmp52 != null) tmp52.release();
    TJC.releaseObjv(interp, objv51, 7);
        }
    }
    } else {
    {
        // Non-stack mode: emits the release code for ev1 first and then "ev1 = ev2;", so the old
        // value behind ev1 is released before the name is reassigned.
        TclObject[] objv56 = TJC.grabObjv(interp, 6);
        TclObject tmp57;
        try {
            {
        // compileproc_emit_exprvalue_release is invoked for ev1 and its text becomes piece 0,
        // ahead of the indent.
        TclObject[] objv58 = TJC.grabObjv(interp, 2);
            TclObject tmp59;
            try {
                objv58[0] = emitReleaseCmd;
                tmp59 = getVarScalar(interp, "ev1", compiledLocals, 10);
                tmp59.preserve();
                objv58[1] = tmp59;
                if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                TJC.invoke(interp, (cmdcache5_cmdEpoch == cmdcache5.cmdEpoch) ? cmdcache5.cmd : null, objv58, 0);
                if (cmdcache5_cmdEpoch != cmdcache5.cmdEpoch) {
                    updateCmdCache(interp, CMDCACHE_emitReleaseCmd);
                }
            } finally {
                tmp59 = objv58[1];
                if (tmp59 != null) tmp59.release();
                TJC.releaseObjv(interp, objv58, 2);
            }
        }
    tmp57 = interp.getResult();
            tmp57.preserve();
            objv56[0] = tmp57;
            {
        TclObject[] objv60 = TJC.grabObjv(interp, 1);
            try {
                objv60[0] = emitterIndentCmd;
                if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                TJC.invoke(interp, (cmdcache4_cmdEpoch == cmdcache4.cmdEpoch) ? cmdcache4.cmd : null, objv60, 0);
                if (cmdcache4_cmdEpoch != cmdcache4.cmdEpoch) {
                    updateCmdCache(interp, CMDCACHE_emitterIndentCmd);
                }
            } finally {
                TJC.releaseObjv(interp, objv60, 1);
            }
        }
    tmp57 = interp.getResult();
            tmp57.preserve();
            objv56[1] = tmp57;
            tmp57 = getVarScalar(interp, "ev1", compiledLocals, 10);
            tmp57.preserve();
            objv56[2] = tmp57;
            objv56[3] = assignOp;
            tmp57 = getVarScalar(interp, "ev2", compiledLocals, 15);
            tmp57.preserve();
            objv56[4] = tmp57;
            objv56[5] = statementEnd;
        interp.resetResult();
    appendVarScalar(interp, "op_buffer", objv56, compiledLocals, 3);  // append
    } finally {
    // Releases the preserved slots 0, 1, 2 and 4; slots 3 and 5 are constants.
    tmp57 = objv56[0];
    if (tmp57 != null) tmp57.release();
    tmp57 = objv56[1];
    if (tmp57 != null) tmp57.release();
    tmp57 = objv56[2];
    if (tmp57 != null) tmp57.release();
    tmp57 = objv56[4];
    if (tmp57 != null) tmp57.release();
    TJC.releaseObjv(interp, objv56, 6);
        }
    }
    }
    {
        // Closes the true branch and opens the else branch with an indented "} else {\n".
        TclObject[] objv61 = TJC.grabObjv(interp, 2);
        TclObject tmp62;
        try {
            {
        TclObject[] objv63 = TJC.grabObjv(interp, 1);
            try {
                objv63[0] = emitterIndentCmd;
                if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                TJC.invoke(interp, (cmdcache4_cmdEpoch == cmdcache4.cmdEpoch) ? cmdcache4.cmd : null, objv63, 0);
                if (cmdcache4_cmdEpoch != cmdcache4.cmdEpoch) {
                    updateCmdCache(interp, CMDCACHE_emitterIndentCmd);
                }
            } finally {
                TJC.releaseObjv(interp, objv63, 1);
            }
        }
    tmp62 = interp.getResult();
            tmp62.preserve();
            objv61[0] = tmp62;
            objv61[1] = elseOpen;
        interp.resetResult();
    appendVarScalar(interp, "op_buffer", objv61, compiledLocals, 3);  // append
    } finally {
    tmp62 = objv61[0];
    if (tmp62 != null) tmp62.release();
    TJC.releaseObjv(interp, objv61, 2);
        }
    }
    // false_tuple is values element 2, the operand used when the condition is false.
    TclObject tmp65 = getVarScalar(interp, "values", compiledLocals, 6);
        tmp65 = TclList.index(interp, tmp65, 2);
    if(tmp65 == null) {
    interp.resetResult();
    } else {
        interp.setResult(tmp65);
    }
    TclObject tmp64 = interp.getResult();
    setVarScalar(interp, "false_tuple", tmp64, compiledLocals, 17);
    {
        // Generates code for the false operand; its code, value name ev3 and types are taken apart
        // just as for the true branch.
        TclObject[] objv67 = TJC.grabObjv(interp, 2);
        TclObject tmp68;
        try {
            objv67[0] = emitExprValueCmd;
            tmp68 = getVarScalar(interp, "false_tuple", compiledLocals, 17);
            tmp68.preserve();
            objv67[1] = tmp68;
            if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                updateCmdCache(interp, 0);
            }
            TJC.invoke(interp, (cmdcache2_cmdEpoch == cmdcache2.cmdEpoch) ? cmdcache2.cmd : null, objv67, 0);
            if (cmdcache2_cmdEpoch != cmdcache2.cmdEpoch) {
                updateCmdCache(interp, CMDCACHE_emitExprValueCmd);
            }
        } finally {
            tmp68 = objv67[1];
            if (tmp68 != null) tmp68.release();
            TJC.releaseObjv(interp, objv67, 2);
        }
    }
    TclObject tmp66 = interp.getResult();
    setVarScalar(interp, "false_eval_tuple", tmp66, compiledLocals, 18);
    TclObject tmp70 = getVarScalar(interp, "false_eval_tuple", compiledLocals, 18);
        tmp70 = TclList.index(interp, tmp70, 0);
    if(tmp70 == null) {
    interp.resetResult();
    } else {
        interp.setResult(tmp70);
    }
    TclObject tmp69 = interp.getResult();
    // false_infostr is written after " : " in the opening comment.
    setVarScalar(interp, "false_infostr", tmp69, compiledLocals, 19);
    TclObject tmp72 = getVarScalar(interp, "false_eval_tuple", compiledLocals, 18);
        tmp72 = TclList.index(interp, tmp72, 1);
    if(tmp72 == null) {
    interp.resetResult();
    } else {
        interp.setResult(tmp72);
    }
    TclObject tmp71 = interp.getResult();
    // ev3 names the value produced by the false branch.
    setVarScalar(interp, "ev3", tmp71, compiledLocals, 20);
    {
        // Same nested "lindex false_eval_tuple 3 3" lookup that gives false_ev_types.
        TclObject[] objv74 = TJC.grabObjv(interp, 4);
        TclObject tmp75;
        try {
            objv74[0] = lindexCmd;
            tmp75 = getVarScalar(interp, "false_eval_tuple", compiledLocals, 18);
            tmp75.preserve();
            objv74[1] = tmp75;
            objv74[2] = indexThree;
            objv74[3] = indexThree;
            if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                updateCmdCache(interp, 0);
            }
            TJC.invoke(interp, (cmdcache3_cmdEpoch == cmdcache3.cmdEpoch) ? cmdcache3.cmd : null, objv74, 0);
            if (cmdcache3_cmdEpoch != cmdcache3.cmdEpoch) {
                updateCmdCache(interp, CMDCACHE_lindexCmd);
            }
        } finally {
            tmp75 = objv74[1];
            if (tmp75 != null) tmp75.release();
            TJC.releaseObjv(interp, objv74, 4);
        }
    }
    TclObject tmp73 = interp.getResult();
    setVarScalar(interp, "false_ev_types", tmp73, compiledLocals, 21);
    {
        // The false operand's code goes inside the else block, so it runs only when the condition
        // is false.
        TclObject[] objv76 = TJC.grabObjv(interp, 1);
        try {
            {
    TclObject tmp78 = getVarScalar(interp, "false_eval_tuple", compiledLocals, 18);
        tmp78 = TclList.index(interp, tmp78, 2);
    if(tmp78 == null) {
    interp.resetResult();
    } else {
        interp.setResult(tmp78);
    }
    }
    TclObject tmp77 = interp.getResult();
            tmp77.preserve();
            objv76[0] = tmp77;
        interp.resetResult();
    appendVarScalar(interp, "op_buffer", objv76, compiledLocals, 3);  // append
    } finally {
    TJC.releaseObjvElems(interp, objv76, 1);
        }
    }
    boolean tmp81;
    {
    // The option is read again rather than reused, so both branches follow its current value.
    TclObject tmp79 = getVarArray(interp, "_compileproc", "options,expr_value_stack", compiledLocals, 1);
    tmp9=evs0;
    TJC.exprInitValue(interp, tmp9, tmp79);  // var
    tmp81 = tmp9.getBooleanValue(interp);
    }
    // Same choice as for the true branch, with ev3 in place of ev2.
    if (tmp81) {
    {
        // Stack mode for the false branch: "ev1.setValue(ev3);" followed by the release code for
        // ev3.
        TclObject[] objv82 = TJC.grabObjv(interp, 7);
        TclObject tmp83;
        try {
            {
        TclObject[] objv84 = TJC.grabObjv(interp, 1);
            try {
                objv84[0] = emitterIndentCmd;
                if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                TJC.invoke(interp, (cmdcache4_cmdEpoch == cmdcache4.cmdEpoch) ? cmdcache4.cmd : null, objv84, 0);
                if (cmdcache4_cmdEpoch != cmdcache4.cmdEpoch) {
                    updateCmdCache(interp, CMDCACHE_emitterIndentCmd);
                }
            } finally {
                TJC.releaseObjv(interp, objv84, 1);
            }
        }
    tmp83 = interp.getResult();
            tmp83.preserve();
            objv82[0] = tmp83;
            tmp83 = getVarScalar(interp, "ev1", compiledLocals, 10);
            tmp83.preserve();
            objv82[1] = tmp83;
            objv82[2] = setValuePrefix;
            tmp83 = getVarScalar(interp, "ev3", compiledLocals, 20);
            tmp83.preserve();
            objv82[3] = tmp83;
            objv82[4] = closeParen;
            objv82[5] = statementEnd;
            {
                TclObject[] objv85 = TJC.grabObjv(interp, 2);
                TclObject tmp86;
                try {
                    objv85[0] = emitReleaseCmd;
                    tmp86 = getVarScalar(interp, "ev3", compiledLocals, 20);
                    tmp86.preserve();
                    objv85[1] = tmp86;
                    if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                        updateCmdCache(interp, 0);
                    }
                    TJC.invoke(interp, (cmdcache5_cmdEpoch == cmdcache5.cmdEpoch) ? cmdcache5.cmd : null, objv85, 0);
                    if (cmdcache5_cmdEpoch != cmdcache5.cmdEpoch) {
                        updateCmdCache(interp, CMDCACHE_emitReleaseCmd);
                    }
                } finally {
                    tmp86 = objv85[1];
                    if (tmp86 != null) tmp86.release();
                    TJC.releaseObjv(interp, objv85, 2);
                }
            }
            tmp83 = interp.getResult();
            tmp83.preserve();
            objv82[6] = tmp83;
        interp.resetResult();
    appendVarScalar(interp, "op_buffer", objv82, compiledLocals, 3);  // append
    } finally {
    tmp83 = objv82[0];
    if (tmp83 != null) tmp83.release();
    tmp83 = objv82[1];
    if (tmp83 != null) tmp83.release();
    tmp83 = objv82[3];
    if (tmp83 != null) tmp83.release();
    tmp83 = objv82[6];
    if (tmp83 != null) tmp83.release();
    TJC.releaseObjv(interp, objv82, 7);
        }
    }
    } else {
    {
        // Non-stack mode for the false branch: release code for ev1, then "ev1 = ev3;".
        TclObject[] objv87 = TJC.grabObjv(interp, 6);
        TclObject tmp88;
        try {
            {
        TclObject[] objv89 = TJC.grabObjv(interp, 2);
            TclObject tmp90;
            try {
                objv89[0] = emitReleaseCmd;
                tmp90 = getVarScalar(interp, "ev1", compiledLocals, 10);
                tmp90.preserve();
                objv89[1] = tmp90;
                if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                TJC.invoke(interp, (cmdcache5_cmdEpoch == cmdcache5.cmdEpoch) ? cmdcache5.cmd : null, objv89, 0);
                if (cmdcache5_cmdEpoch != cmdcache5.cmdEpoch) {
                    updateCmdCache(interp, CMDCACHE_emitReleaseCmd);
                }
            } finally {
                tmp90 = objv89[1];
                if (tmp90 != null) tmp90.release();
                TJC.releaseObjv(interp, objv89, 2);
            }
        }
    tmp88 = interp.getResult();
            tmp88.preserve();
            objv87[0] = tmp88;
            {
        TclObject[] objv91 = TJC.grabObjv(interp, 1);
            try {
                objv91[0] = emitterIndentCmd;
                if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                TJC.invoke(interp, (cmdcache4_cmdEpoch == cmdcache4.cmdEpoch) ? cmdcache4.cmd : null, objv91, 0);
                if (cmdcache4_cmdEpoch != cmdcache4.cmdEpoch) {
                    updateCmdCache(interp, CMDCACHE_emitterIndentCmd);
                }
            } finally {
                TJC.releaseObjv(interp, objv91, 1);
            }
        }
    tmp88 = interp.getResult();
            tmp88.preserve();
            objv87[1] = tmp88;
            tmp88 = getVarScalar(interp, "ev1", compiledLocals, 10);
            tmp88.preserve();
            objv87[2] = tmp88;
            objv87[3] = assignOp;
            tmp88 = getVarScalar(interp, "ev3", compiledLocals, 20);
            tmp88.preserve();
            objv87[4] = tmp88;
            objv87[5] = statementEnd;
        interp.resetResult();
    appendVarScalar(interp, "op_buffer", objv87, compiledLocals, 3);  // append
    } finally {
    tmp88 = objv87[0];
    if (tmp88 != null) tmp88.release();
    tmp88 = objv87[1];
    if (tmp88 != null) tmp88.release();
    tmp88 = objv87[2];
    if (tmp88 != null) tmp88.release();
    tmp88 = objv87[4];
    if (tmp88 != null) tmp88.release();
    TJC.releaseObjv(interp, objv87, 6);
        }
    }
    }
    {
        // Closes the else block with an indented "}\n", which finishes op_buffer.
        TclObject[] objv92 = TJC.grabObjv(interp, 2);
        TclObject tmp93;
        try {
            {
        TclObject[] objv94 = TJC.grabObjv(interp, 1);
            try {
                objv94[0] = emitterIndentCmd;
                if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                TJC.invoke(interp, (cmdcache4_cmdEpoch == cmdcache4.cmdEpoch) ? cmdcache4.cmd : null, objv94, 0);
                if (cmdcache4_cmdEpoch != cmdcache4.cmdEpoch) {
                    updateCmdCache(interp, CMDCACHE_emitterIndentCmd);
                }
            } finally {
                TJC.releaseObjv(interp, objv94, 1);
            }
        }
    tmp93 = interp.getResult();
            tmp93.preserve();
            objv92[0] = tmp93;
            objv92[1] = blockEnd;
        interp.resetResult();
    appendVarScalar(interp, "op_buffer", objv92, compiledLocals, 3);  // append
    } finally {
    tmp93 = objv92[0];
    if (tmp93 != null) tmp93.release();
    TJC.releaseObjv(interp, objv92, 2);
        }
    }
    {
        // Assembles buffer from 11 pieces: indent, comment start, the three info strings split by
        // " ? " and " : ", a newline, the whole op_buffer, a second indent and the end comment.
        TclObject[] objv95 = TJC.grabObjv(interp, 11);
        TclObject tmp96;
        try {
            {
        TclObject[] objv97 = TJC.grabObjv(interp, 1);
            try {
                objv97[0] = emitterIndentCmd;
                if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                TJC.invoke(interp, (cmdcache4_cmdEpoch == cmdcache4.cmdEpoch) ? cmdcache4.cmd : null, objv97, 0);
                if (cmdcache4_cmdEpoch != cmdcache4.cmdEpoch) {
                    updateCmdCache(interp, CMDCACHE_emitterIndentCmd);
                }
            } finally {
                TJC.releaseObjv(interp, objv97, 1);
            }
        }
    tmp96 = interp.getResult();
            tmp96.preserve();
            objv95[0] = tmp96;
            objv95[1] = ternaryCommentStart;
            tmp96 = getVarScalar(interp, "cond_infostr", compiledLocals, 9);
            tmp96.preserve();
            objv95[2] = tmp96;
            objv95[3] = ternaryQuestion;
            tmp96 = getVarScalar(interp, "true_infostr", compiledLocals, 14);
            tmp96.preserve();
            objv95[4] = tmp96;
            objv95[5] = ternaryColon;
            tmp96 = getVarScalar(interp, "false_infostr", compiledLocals, 19);
            tmp96.preserve();
            objv95[6] = tmp96;
            objv95[7] = newline;
            // op_buffer is inserted as one piece, so the generated block sits between the two
            // comment lines.
            tmp96 = getVarScalar(interp, "op_buffer", compiledLocals, 3);
            tmp96.preserve();
            objv95[8] = tmp96;
            {
                // A fresh emitter_indent result is taken for the end comment instead of reusing
                // piece 0.
                TclObject[] objv98 = TJC.grabObjv(interp, 1);
                try {
                    objv98[0] = emitterIndentCmd;
                    if (wcmd_cmdEpoch != wcmd.cmdEpoch) {
                        updateCmdCache(interp, 0);
                    }
                    TJC.invoke(interp, (cmdcache4_cmdEpoch == cmdcache4.cmdEpoch) ? cmdcache4.cmd : null, objv98, 0);
                    if (cmdcache4_cmdEpoch != cmdcache4.cmdEpoch) {
                        updateCmdCache(interp, CMDCACHE_emitterIndentCmd);
                    }
                } finally {
                    TJC.releaseObjv(interp, objv98, 1);
                }
            }
            tmp96 = interp.getResult();
            tmp96.preserve();
            objv95[9] = tmp96;
            objv95[10] = ternaryCommentEnd;
        interp.resetResult();
    // Only buffer (slot 2) receives this text; op_buffer stays unchanged.
    appendVarScalar(interp, "buffer", objv95, compiledLocals, 2);  // append
    } finally {
    // All six preserved slots (0, 2, 4, 6, 8, 9) are released; the odd slots and slot 10 hold
    // constants.
    tmp96 = objv95[0];
    if (tmp96 != null) tmp96.release();
    tmp96 = objv95[2];
    if (tmp96 != null) tmp96.release();
    tmp96 = objv95[4];
    if (tmp96 != null) tmp96.release();
    tmp96 = objv95[6];
    if (tmp96 != null) tmp96.release();
    tmp96 = objv95[8];
    if (tmp96 != null) tmp96.release();
    tmp96 = objv95[9];
    if (tmp96 != null) tmp96.release();
    TJC.releaseObjv(interp, objv95, 11);
        }
    }
    // true_size is the number of entries in the true branch's type list; a single type gives 1,
    // "int double" gives 2.
    TclObject tmp100 = getVarScalar(interp, "true_ev_types", compiledLocals, 16);

        int tmp101 = TclList.getLength(interp, tmp100);
    interp.setResult(tmp101);  // interp.setResult(int)
    TclObject tmp99 = interp.getResult();
    setVarScalar(interp, "true_size", tmp99, compiledLocals, 22);
    TclObject tmp103 = getVarScalar(interp, "false_ev_types", compiledLocals, 21);

        int tmp104 = TclList.getLength(interp, tmp103);
    interp.setResult(tmp104);  // interp.setResult(int)
    TclObject tmp102 = interp.getResult();
    setVarScalar(interp, "false_size", tmp102, compiledLocals, 23);
    // true_is_int is 1 only when the list has exactly one entry and that entry is "int"; the
    // string test runs only after the size test passes, like Tcl's && operator.
    TclObject tmp106 = getVarScalar(interp, "true_size", compiledLocals, 22);
    tmp9=evs0;
    TJC.exprInitValue(interp, tmp9, tmp106);  // var
    tmp10=evs1;
    tmp10.setIntValue(1);  // int literal
    TJC.exprBinaryOperator(interp, 19, tmp9, tmp10);  // ==
    if(tmp9.getBooleanValue(interp)) {
        TclObject tmp109 = getVarScalar(interp, "true_ev_types", compiledLocals, 16);
        boolean tmp110 = tmp109.toString().equals("int");
        tmp10.setIntValue(tmp110);
        tmp9.setIntValue(tmp10.getIntValue() != 0);
    } else {
        tmp9.setIntValue(0);
    }
    // The boolean is stored as 1 or 0 through the interpreter result, and the later tests read it
    // back as an expr operand.
    interp.setResult(tmp9.getIntValue()!=0);  // interp.setResult(boolean)
    TclObject tmp105 = interp.getResult();
    setVarScalar(interp, "true_is_int", tmp105, compiledLocals, 24);
    // true_is_double follows the same pattern with "double".
    TclObject tmp113 = getVarScalar(interp, "true_size", compiledLocals, 22);
    tmp9=evs0;
    TJC.exprInitValue(interp, tmp9, tmp113);  // var
    tmp10=evs1;
    tmp10.setIntValue(1);  // int literal
    TJC.exprBinaryOperator(interp, 19, tmp9, tmp10);  // ==
    if(tmp9.getBooleanValue(interp)) {
        TclObject tmp116 = getVarScalar(interp, "true_ev_types", compiledLocals, 16);
        boolean tmp117 = tmp116.toString().equals("double");
        tmp10.setIntValue(tmp117);
        tmp9.setIntValue(tmp10.getBooleanValue(interp));
    } else {
        tmp9.setIntValue(0);
    }
    interp.setResult(tmp9.getIntValue()!=0);  // interp.setResult(boolean)
    TclObject tmp112 = interp.getResult();
    setVarScalar(interp, "true_is_double", tmp112, compiledLocals, 25);
    // true_is_int_double is an exact string comparison with no size check, so "int double" matches
    // but "double int" does not.
    TclObject tmp120 = getVarScalar(interp, "true_ev_types", compiledLocals, 16);
    boolean tmp121 = tmp120.toString().equals("int double");
    tmp9=evs0;
    tmp9.setIntValue(tmp121);
    interp.setResult(tmp9.getIntValue()!=0);  // interp.setResult(boolean)
    TclObject tmp119 = interp.getResult();
    setVarScalar(interp, "true_is_int_double", tmp119, compiledLocals, 26);
    // The three false_* flags are computed exactly as the true_* flags, from false_size and
    // false_ev_types.
    TclObject tmp124 = getVarScalar(interp, "false_size", compiledLocals, 23);
    tmp9=evs0;
    TJC.exprInitValue(interp, tmp9, tmp124);  // var
    tmp10=evs1;
    tmp10.setIntValue(1);  // int literal
    TJC.exprBinaryOperator(interp, 19, tmp9, tmp10);  // ==
    if(tmp9.getBooleanValue(interp)) {
        TclObject tmp127 = getVarScalar(interp, "false_ev_types", compiledLocals, 21);
        boolean tmp128 = tmp127.toString().equals("int");
        tmp10.setIntValue(tmp128);
        tmp9.setIntValue(tmp10.getBooleanValue(interp));
    } else {
        tmp9.setIntValue(0);
    }
    interp.setResult(tmp9.getIntValue()!=0);  // interp.setResult(boolean)
    TclObject tmp123 = interp.getResult();
    setVarScalar(interp, "false_is_int", tmp123, compiledLocals, 27);
    TclObject tmp131 = getVarScalar(interp, "false_size", compiledLocals, 23);
    tmp9=evs0;
    TJC.exprInitValue(interp, tmp9, tmp131);  // var
    tmp10=evs1;
    tmp10.setIntValue(1);  // int literal
    TJC.exprBinaryOperator(interp, 19, tmp9, tmp10);  // ==
    if(tmp9.getBooleanValue(interp)) {
        TclObject tmp134 = getVarScalar(interp, "false_ev_types", compiledLocals, 21);
        boolean tmp135 = tmp134.toString().equals("double");
        tmp10.setIntValue(tmp135);
        tmp9.setIntValue(tmp10.getBooleanValue(interp));
    } else {
        tmp9.setIntValue(0);
    }
    interp.setResult(tmp9.getIntValue()!=0);  // interp.setResult(boolean)
    TclObject tmp130 = interp.getResult();
    setVarScalar(interp, "false_is_double", tmp130, compiledLocals, 28);
    TclObject tmp138 = getVarScalar(interp, "false_ev_types", compiledLocals, 21);
    boolean tmp139 = tmp138.toString().equals("int double");
    tmp9=evs0;
    tmp9.setIntValue(tmp139);
    interp.setResult(tmp9.getIntValue()!=0);  // interp.setResult(boolean)
    TclObject tmp137 = interp.getResult();
    setVarScalar(interp, "false_is_int_double", tmp137, compiledLocals, 29);
    // First rule: when both branches have exactly one type and the two type strings are equal,
    // that type is kept as it is.
    boolean tmp143;
    {
    TclObject tmp141 = getVarScalar(interp, "true_size", compiledLocals, 22);
    tmp9=evs0;
    TJC.exprInitValue(interp, tmp9, tmp141);  // var
    tmp10=evs1;
    tmp10.setIntValue(1);  // int literal
    TJC.exprBinaryOperator(interp, 19, tmp9, tmp10);  // ==
    tmp143 = tmp9.getBooleanValue(interp);
    }
    // The size test on false_size runs only when true_size is 1, in the way Tcl's &&
    // short-circuits; tmp9 holds the combined result.
    if (tmp143) {
        TclObject tmp144 = getVarScalar(interp, "false_size", compiledLocals, 23);
    tmp10=evs1;
    TJC.exprInitValue(interp, tmp10, tmp144);  // var
    tmp11=evs2;
    tmp11.setIntValue(1);  // int literal
    TJC.exprBinaryOperator(interp, 19, tmp10, tmp11);  // ==
        tmp9.setIntValue(tmp10.getBooleanValue(interp));
    } else {
        tmp9.setIntValue(0);
    }
    // The string comparison runs only if both sizes were 1; for example int with int gives
    // ev_types "int", while int with double fails here and falls through to the next rule.
    if(tmp9.getBooleanValue(interp)) {
        TclObject tmp147 = getVarScalar(interp, "true_ev_types", compiledLocals, 16);
        String tmp148 = tmp147.toString();
        TclObject tmp149 = getVarScalar(interp, "false_ev_types", compiledLocals, 21);
        String tmp150 = tmp149.toString();
        boolean tmp151 = tmp148.equals(tmp150);
        tmp10.setIntValue(tmp151);
        tmp9.setIntValue(tmp10.getBooleanValue(interp));
    } else {
        tmp9.setIntValue(0);
    }
    boolean tmp153 = tmp9.getIntValue() != 0;
    if (tmp153) {
        TclObject tmp154 = getVarScalar(interp, "true_ev_types", compiledLocals, 16);
        setVarScalar(interp, "ev_types", tmp154, compiledLocals, 30);
    } else {
        // Second rule: (true_is_int && false_is_double) || (true_is_double && false_is_int) gives
        // "int double"; the second pair is evaluated only when the first pair is false.
        TclObject tmp155 = getVarScalar(interp, "true_is_int", compiledLocals, 24);
        tmp9=evs0;
        TJC.exprInitValue(interp, tmp9, tmp155);  // var
        if(tmp9.getBooleanValue(interp)) {
            TclObject tmp157 = getVarScalar(interp, "false_is_double", compiledLocals, 28);
            tmp10=evs1;
            TJC.exprInitValue(interp, tmp10, tmp157);  // var
            tmp9.setIntValue(tmp10.getBooleanValue(interp));
        } else {
            tmp9.setIntValue(0);
        }
        if(tmp9.getBooleanValue(interp)) {
            tmp9.setIntValue(1);  // int literal
        } else {
            TclObject tmp159 = getVarScalar(interp, "true_is_double", compiledLocals, 25);
            tmp10=evs1;
            TJC.exprInitValue(interp, tmp10, tmp159);  // var
            if(tmp10.getBooleanValue(interp)) {
                TclObject tmp161 = getVarScalar(interp, "false_is_int", compiledLocals, 27);
                tmp11=evs2;
                TJC.exprInitValue(interp, tmp11, tmp161);  // var
                tmp10.setIntValue(tmp11.getBooleanValue(interp));
            } else {
                tmp10.setIntValue(0);
            }
            tmp9.setIntValue(tmp10.getBooleanValue(interp));
        }
        boolean tmp163 = tmp9.getIntValue() != 0;
    if (tmp163) {
        setVarScalar(interp, "ev_types", intDoubleTypes, compiledLocals, 30);
    } else {
        // Third rule, a chain of ORs: either side is "int double" while the other is a single int
        // or double, or both sides are "int double"; each later operand is evaluated only while
        // the chain is still false.
        TclObject tmp164 = getVarScalar(interp, "true_is_int_double", compiledLocals, 26);
        tmp9=evs0;
        TJC.exprInitValue(interp, tmp9, tmp164);  // var
        if(tmp9.getBooleanValue(interp)) {
            TclObject tmp166 = getVarScalar(interp, "false_is_int", compiledLocals, 27);
            tmp10=evs1;
            TJC.exprInitValue(interp, tmp10, tmp166);  // var
            // Inner OR: false_is_double is read only when false_is_int is false; otherwise the
            // operand is set to 1 directly.
            if(!tmp10.getBooleanValue(interp)) {
                TclObject tmp168 = getVarScalar(interp, "false_is_double", compiledLocals, 28);
                tmp11=evs2;
                TJC.exprInitValue(interp, tmp11, tmp168);  // var
                tmp10.setIntValue(tmp11.getBooleanValue(interp));
            } else {
                tmp10.setIntValue(1);  // int literal
            }
            tmp9.setIntValue(tmp10.getBooleanValue(interp));
        } else {
            tmp9.setIntValue(0);
        }
        if(!tmp9.getBooleanValue(interp)) {
            TclObject tmp170 = getVarScalar(interp, "false_is_int_double", compiledLocals, 29);
            tmp10=evs1;
            TJC.exprInitValue(interp, tmp10, tmp170);  // var
            if(tmp10.getBooleanValue(interp)) {
                TclObject tmp172 = getVarScalar(interp, "true_is_int", compiledLocals, 24);
                tmp11=evs2;
                TJC.exprInitValue(interp, tmp11, tmp172);  // var
                // Inner OR on the true side: true_is_double is read only when true_is_int is
                // false; this is the single place evs3 is used.
                if(!tmp11.getBooleanValue(interp)) {
                    TclObject tmp174 = getVarScalar(interp, "true_is_double", compiledLocals, 25);
                    ExprValue tmp175=evs3;
                    TJC.exprInitValue(interp, tmp175, tmp174);  // var
                    tmp11.setIntValue(tmp175.getBooleanValue(interp));
                } else {
                    tmp11.setIntValue(1);  // int literal
                }
                tmp10.setIntValue(tmp11.getBooleanValue(interp));
            } else {
                tmp10.setIntValue(0);
            }
            tmp9.setIntValue(tmp10.getBooleanValue(interp));
        } else {
            tmp9.setIntValue(1);  // int literal
        }
        if(!tmp9.getBooleanValue(interp)) {
            // Last alternative: both branch type lists equal "int double", which the first rule
            // misses because true_size is then 2.
            TclObject tmp176 = getVarScalar(interp, "true_is_int_double", compiledLocals, 26);
            tmp10=evs1;
            TJC.exprInitValue(interp, tmp10, tmp176);  // var
            if(tmp10.getBooleanValue(interp)) {
                TclObject tmp178 = getVarScalar(interp, "false_is_int_double", compiledLocals, 29);
                tmp11=evs2;
                TJC.exprInitValue(interp, tmp11, tmp178);  // var
                tmp10.setIntValue(tmp11.getBooleanValue(interp));
            } else {
                tmp10.setIntValue(0);
            }
            tmp9.setIntValue(tmp10.getBooleanValue(interp));
        } else {
            tmp9.setIntValue(1);  // int literal
        }
        boolean tmp180 = tmp9.getIntValue() != 0;
    if (tmp180) {
        setVarScalar(interp, "ev_types", intDoubleTypes, compiledLocals, 30);
    } else {
        // When no rule matches, for example int with a non-numeric type, ev_types is empty,
        // meaning no shared type is reported.
        setVarScalar(interp, "ev_types", emptyString, compiledLocals, 30);
    }
    }
    }
    // Result is the list {ev1 buffer ev_types}
    {
        // A fresh list receives ev1, buffer and ev_types in that order and then becomes the
        // interpreter result.
        TclObject tmp181 = TclList.newInstance();
        try {
                    TclObject tmp182 = getVarScalar(interp, "ev1", compiledLocals, 10);
        TclList.append(interp, tmp181, tmp182);
                    tmp182 = getVarScalar(interp, "buffer", compiledLocals, 2);
        TclList.append(interp, tmp181, tmp182);
                    tmp182 = getVarScalar(interp, "ev_types", compiledLocals, 30);
        TclList.append(interp, tmp181, tmp182);
        } catch (TclException ex) {
            tmp181.release();
            throw ex;
        }
        interp.setResult(tmp181);
    }
    } catch (TclException te) {
      // Every TclException from the body is passed, with this command's name, to
      // TJC.checkTclException.
      TJC.checkTclException(interp, te, "compileproc_expr_evaluate_emit_ternary_operator");
    } finally {
      // Hands back the four expression values in reverse order of acquisition, on success and on
      // failure alike.
      TJC.exprReleaseValue(interp, evs3);
      TJC.exprReleaseValue(interp, evs2);
      TJC.exprReleaseValue(interp, evs1);
      TJC.exprReleaseValue(interp, evs0);
      // Pops the frame pushed at entry, so the compiled locals never outlive the call.
      TJC.popLocalCallFrame(interp, callFrame);
    }
  }

  /**
   * Creates each constant once and calls preserve twice on it; cmdProc then puts these objects
   * into argument arrays on every call without ever releasing them.
   */
  @Override
  protected void initConstants(Interp interp) throws TclException
  {
    emptyString = TclString.newInstance("");
    emptyString.preserve();
    emptyString.preserve();
    errorCmd = TclString.newInstance("error");
    errorCmd.preserve();
    errorCmd.preserve();
    emitExprValueCmd = TclString.newInstance("compileproc_expr_evaluate_emit_exprvalue");
    emitExprValueCmd.preserve();
    emitExprValueCmd.preserve();
    lindexCmd = TclString.newInstance("lindex");
    lindexCmd.preserve();
    lindexCmd.preserve();
    // An integer object, not a string, since it serves only as a list index for lindex.
    indexThree = TclInteger.newInstance(3);
    indexThree.preserve();
    indexThree.preserve();
    emitterIndentCmd = TclString.newInstance("emitter_indent");
    emitterIndentCmd.preserve();
    emitterIndentCmd.preserve();
    ifPrefix = TclString.newInstance("if (");
    ifPrefix.preserve();
    ifPrefix.preserve();
    // Together with ifPrefix and ev1 this forms a line such as "if (ev1.getBooleanValue(interp))
    // {".
    ifSuffix = TclString.newInstance(".getBooleanValue(interp)) {\n");
    ifSuffix.preserve();
    ifSuffix.preserve();
    setValuePrefix = TclString.newInstance(".setValue(");
    setValuePrefix.preserve();
    setValuePrefix.preserve();
    closeParen = TclString.newInstance(")");
    closeParen.preserve();
    closeParen.preserve();
    statementEnd = TclString.newInstance(";\n");
    statementEnd.preserve();
    statementEnd.preserve();
    emitReleaseCmd = TclString.newInstance("compileproc_emit_exprvalue_release");
    emitReleaseCmd.preserve();
    emitReleaseCmd.preserve();
    assignOp = TclString.newInstance(" = ");
    assignOp.preserve();
    assignOp.preserve();
    elseOpen = TclString.newInstance("} else {\n");
    elseOpen.preserve();
    elseOpen.preserve();
    blockEnd = TclString.newInstance("}\n");
    blockEnd.preserve();
    blockEnd.preserve();
    ternaryCommentStart = TclString.newInstance("// Ternary operator: ");
    ternaryCommentStart.preserve();
    ternaryCommentStart.preserve();
    ternaryQuestion = TclString.newInstance(" ? ");
    ternaryQuestion.preserve();
    ternaryQuestion.preserve();
    ternaryColon = TclString.newInstance(" : ");
    ternaryColon.preserve();
    ternaryColon.preserve();
    newline = TclString.newInstance("\n");
    newline.preserve();
    newline.preserve();
    // The end comment has fixed text and does not repeat the info strings used in the opening
    // comment.
    ternaryCommentEnd = TclString.newInstance("// End Ternary operator: ?\n");
    ternaryCommentEnd.preserve();
    ternaryCommentEnd.preserve();
    // The same type list appears in two branches of the type merge in cmdProc.
    intDoubleTypes = TclString.newInstance("int double");
    intDoubleTypes.preserve();
    intDoubleTypes.preserve();
  }
  /**
   * Epoch of the wrapped command when the caches were last reset; cmdProc compares it with
   * wcmd.cmdEpoch before each call.
   */
  int wcmd_cmdEpoch=0;

  /**
   * Each cache pairs a resolved command with the epoch it had when resolved; a mismatch with the
   * command's current epoch marks the entry as stale.
   */
  WrappedCommand cmdcache1;
  int cmdcache1_cmdEpoch;
  /**
   * Each CMDCACHE_* id selects the matching case in updateCmdCache, starting at 1 because 0 means
   * reset all.
   */
  static final int CMDCACHE_errorCmd = 1;

  WrappedCommand cmdcache2;
  int cmdcache2_cmdEpoch;
  static final int CMDCACHE_emitExprValueCmd = 2;

  WrappedCommand cmdcache3;
  int cmdcache3_cmdEpoch;
  static final int CMDCACHE_lindexCmd = 3;

  WrappedCommand cmdcache4;
  int cmdcache4_cmdEpoch;
  static final int CMDCACHE_emitterIndentCmd = 4;

  WrappedCommand cmdcache5;
  int cmdcache5_cmdEpoch;
  static final int CMDCACHE_emitReleaseCmd = 5;


  /**
   * Called by cmdProc before a command call when the wrapped command's epoch changed, or after a
   * call when one cache went stale.
   */
  void updateCmdCache(Interp interp, int cacheId) throws TclException
  {
    WrappedCommand lwcmd;
    int cmdEpoch;

    // cacheId 0 invalidates every cached command by setting all epochs to 0,
    // any other cacheId resolves and caches a single command.

    switch (cacheId) {
      case 0:
        cmdcache1 = TJC.INVALID_COMMAND_CACHE;
        cmdcache1_cmdEpoch = 0;
        cmdcache2 = TJC.INVALID_COMMAND_CACHE;
        cmdcache2_cmdEpoch = 0;
        cmdcache3 = TJC.INVALID_COMMAND_CACHE;
        cmdcache3_cmdEpoch = 0;
        cmdcache4 = TJC.INVALID_COMMAND_CACHE;
        cmdcache4_cmdEpoch = 0;
        cmdcache5 = TJC.INVALID_COMMAND_CACHE;
        cmdcache5_cmdEpoch = 0;
        // Recording the current epoch here stops the reset from repeating on later calls until
        // wcmd's epoch changes again.
        wcmd_cmdEpoch = wcmd.cmdEpoch;
        return;

    case CMDCACHE_errorCmd:
        lwcmd = TJC.resolveCmd(interp, "error");
        // A name that does not resolve is cached as TJC.INVALID_COMMAND_CACHE with epoch 0.
        if (lwcmd == null) {
            lwcmd = TJC.INVALID_COMMAND_CACHE;
            cmdEpoch = 0;
        } else {
            cmdEpoch = lwcmd.cmdEpoch;
        }
        cmdcache1 = lwcmd;  // error command
        cmdcache1_cmdEpoch = cmdEpoch;
        break;
    case CMDCACHE_emitExprValueCmd:
        lwcmd = TJC.resolveCmd(interp, "compileproc_expr_evaluate_emit_exprvalue");
        if (lwcmd == null) {
            lwcmd = TJC.INVALID_COMMAND_CACHE;
            cmdEpoch = 0;
        } else {
            cmdEpoch = lwcmd.cmdEpoch;
        }
        cmdcache2 = lwcmd;  // compileproc_expr_evaluate_emit_exprvalue command
        cmdcache2_cmdEpoch = cmdEpoch;
        break;
    case CMDCACHE_lindexCmd:
        lwcmd = TJC.resolveCmd(interp, "lindex");
        if (lwcmd == null) {
            lwcmd = TJC.INVALID_COMMAND_CACHE;
            cmdEpoch = 0;
        } else {
            cmdEpoch = lwcmd.cmdEpoch;
        }
        cmdcache3 = lwcmd;  // lindex command
        cmdcache3_cmdEpoch = cmdEpoch;
        break;
    case CMDCACHE_emitterIndentCmd:
        lwcmd = TJC.resolveCmd(interp, "emitter_indent");
        if (lwcmd == null) {
            lwcmd = TJC.INVALID_COMMAND_CACHE;
            cmdEpoch = 0;
        } else {
            cmdEpoch = lwcmd.cmdEpoch;
        }
        cmdcache4 = lwcmd;  // emitter_indent command
        cmdcache4_cmdEpoch = cmdEpoch;
        break;
    case CMDCACHE_emitReleaseCmd:
        lwcmd = TJC.resolveCmd(interp, "compileproc_emit_exprvalue_release");
        if (lwcmd == null) {
            lwcmd = TJC.INVALID_COMMAND_CACHE;
            cmdEpoch = 0;
        } else {
            cmdEpoch = lwcmd.cmdEpoch;
        }
        cmdcache5 = lwcmd;  // compileproc_emit_exprvalue_release command
        cmdcache5_cmdEpoch = cmdEpoch;
        break;
    // Only ids 0 to 5 are valid; any other id is a programming error and raises TclRuntimeError.
    default:
        throw new TclRuntimeError("default: cacheId " + cacheId);
    }
  }

  /**
   * Slot names in the order the index arguments of getVarScalar, setVarScalar and getVarArray in
   * cmdProc expect; its 31 entries match the count passed to TJC.initCompiledLocals.
   */
  String compiledLocalsNames[] = new String[] {
    "op_tuple",
    "_compileproc",
    "buffer",
    "op_buffer",
    "vtuple",
    "op",
    "values",
    "cond_tuple",
    "cond_eval_tuple",
    "cond_infostr",
    "ev1",
    "cond_ev_types",
    "true_tuple",
    "true_eval_tuple",
    "true_infostr",
    "ev2",
    "true_ev_types",
    "false_tuple",
    "false_eval_tuple",
    "false_infostr",
    "ev3",
    "false_ev_types",
    "true_size",
    "false_size",
    "true_is_int",
    "true_is_double",
    "true_is_int_double",
    "false_is_int",
    "false_is_double",
    "false_is_int_double",
    "ev_types",
  };

}
