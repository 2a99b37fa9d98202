<?xml version="1.0" encoding="UTF-8"?>
<!--
  Register sequence (-output autoseq, NAME.autoseq.sv): a uvm_reg_sequence for the register
  model of the uvm output (uvm_regmem_1.0.xsl: package p_outfile_uvm_pkg, top block class
  named as the top element). For each register with read-write fields, in every instance,
  it writes the inverse of the reset value into the read-write bits, reads the register back
  and reports a mismatch in those bits.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:ix="java:ixdeza.IxdeZa"
                xmlns:f="urn:ids:autoseq" exclude-result-prefixes="xs ix f">
  <xsl:output method="text"/>

  <xsl:param name="p_outfile" select="'ids'"/>

  <xsl:variable name="top" select="/*"/>
  <xsl:variable name="seq" select="concat($top/@name, '_autoseq')"/>

  <xsl:function name="f:num" as="xs:integer">
    <xsl:param name="v"/>
    <xsl:sequence select="xs:integer(ix:convertToIDSNumericType(string($v)))"/>
  </xsl:function>
  <xsl:function name="f:count" as="xs:integer">
    <xsl:param name="e"/>
    <xsl:sequence select="(f:num($e/@endaddress) - f:num($e/@address) + 1) idiv xs:integer($e/@size)"/>
  </xsl:function>
  <xsl:function name="f:hex" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="concat(if ($n ge 16) then f:hex($n idiv 16) else '', substring('0123456789ABCDEF', $n mod 16 + 1, 1))"/>
  </xsl:function>
  <!-- the model's member path of e, an index i<level> on each array -->
  <xsl:function name="f:path" as="xs:string">
    <xsl:param name="e"/>
    <xsl:sequence select="string-join(('rm', for $a in $e/ancestor-or-self::*[ancestor::*] return
                          concat($a/@name, if (f:count($a) gt 1) then concat('[i', count($a/ancestor::*), ']') else '')), '.')"/>
  </xsl:function>

  <xsl:function name="f:ind" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="string-join(for $i in 1 to $n return '  ', '')"/>
  </xsl:function>

  <xsl:template match="/">
    <xsl:variable name="lines" as="xs:string*">
      <xsl:sequence select="concat('// Write and read-back sequence for the UVM register model of ', $top/@name, ' (', $p_outfile, '_uvm.sv)'),
                            '`include &quot;uvm_macros.svh&quot;', 'import uvm_pkg::*;', concat('import ', $p_outfile, '_uvm_pkg::*;'), '',
                            concat('class ', $seq, ' extends uvm_reg_sequence;'),
                            concat('  `uvm_object_utils(', $seq, ')'), '',
                            concat('  function new(string name = &quot;', $seq, '&quot;);'),
                            '    super.new(name);', '  endfunction', '',
                            '  // writes the inverse of the reset value into the bits of mask, reads back and compares them',
                            '  virtual task check(uvm_reg rg, uvm_reg_data_t mask);',
                            '    uvm_status_e status;',
                            '    uvm_reg_data_t data;',
                            '    uvm_reg_data_t value = ~rg.get_reset() &amp; mask;',
                            '    write_reg(rg, status, value);',
                            '    read_reg(rg, status, data);',
                            '    if ((data &amp; mask) != value)',
                            '      `uvm_error(&quot;AUTOSEQ&quot;, $sformatf(&quot;%s: read ''h%0h, expected ''h%0h&quot;, rg.get_full_name(), data &amp; mask, value))',
                            '  endtask', '',
                            '  virtual task body();',
                            concat('    ', $top/@name, ' rm;'),
                            '    if (!$cast(rm, model))',
                            concat('      `uvm_fatal(&quot;AUTOSEQ&quot;, &quot;model is not a ', $top/@name, ' register block&quot;)')"/>
      <xsl:for-each select="//reg[field[@sw_access = ('rw', 'r/w', 'read-write')]]">
        <xsl:variable name="arrays" select="ancestor-or-self::*[ancestor::*][f:count(.) gt 1]"/>
        <xsl:variable name="mask" select="sum(for $m in field[@sw_access = ('rw', 'r/w', 'read-write')]/@mask return f:num($m))"/>
        <xsl:variable name="n" select="count($arrays)"/>
        <xsl:sequence select="for $k in 1 to $n return concat(f:ind($k + 1), 'foreach (', f:path($arrays[$k]), ') begin'),
                              concat(f:ind($n + 2), 'check(', f:path(.), ', ''h', f:hex($mask), ');'),
                              for $k in reverse(1 to $n) return concat(f:ind($k + 1), 'end')"/>
      </xsl:for-each>
      <xsl:sequence select="'  endtask', 'endclass', ''"/>
    </xsl:variable>
    <xsl:value-of select="$lines" separator="&#10;"/>
  </xsl:template>
</xsl:stylesheet>
