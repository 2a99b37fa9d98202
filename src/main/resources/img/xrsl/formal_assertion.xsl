<?xml version="1.0" encoding="UTF-8"?>
<!--
  SystemVerilog assertions for formal verification (-output formal), written to
  p_outputpath/p_outfile_formal.sv: a module TOP_formal to bind to the register block.
  Its inputs: clk, rst_n (active low), and for each register instance (NAME: the names below
  the top element joined by '_', an index after an arrayed one) its value NAME and its
  software write strobe NAME_wr (where it has read-only fields); a read-only field that the hardware writes also has its
  hardware write enable NAME_FIELD_hw_we.
  Properties: a register holds its reset value in the cycle after reset; a software write
  leaves a read-only field unchanged (unless the hardware writes it in that cycle).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:ix="java:ixdeza.IxdeZa"
                xmlns:f="urn:ids:formal" exclude-result-prefixes="xs ix f">
  <xsl:output method="text"/>

  <xsl:param name="p_outputpath" select="''"/>
  <xsl:param name="p_outfile" select="'ids'"/>

  <xsl:variable name="top" select="/*"/>

  <xsl:function name="f:num" as="xs:integer">
    <xsl:param name="v"/>
    <xsl:sequence select="xs:integer(ix:convertToIDSNumericType(string($v)))"/>
  </xsl:function>
  <xsl:function name="f:count" as="xs:integer">
    <xsl:param name="e"/>
    <xsl:sequence select="(f:num($e/@endaddress) - f:num($e/@address) + 1) idiv xs:integer($e/@size)"/>
  </xsl:function>
  <!-- the names of all instances of e -->
  <xsl:function name="f:names" as="xs:string*">
    <xsl:param name="e"/>
    <xsl:sequence select="if ($e is $top) then '' else
                          for $p in f:names($e/..), $i in (if (f:count($e) gt 1) then 0 to f:count($e) - 1 else -1)
                          return concat($p, if ($p = '') then '' else '_', $e/@name, if ($i ge 0) then concat('_', $i) else '')"/>
  </xsl:function>
  <xsl:function name="f:ro" as="xs:boolean">
    <xsl:param name="f"/>
    <xsl:sequence select="$f/@sw_access = ('ro', 'r', 'read-only')"/>
  </xsl:function>
  <xsl:function name="f:hwwrites" as="xs:boolean">
    <xsl:param name="f"/>
    <xsl:sequence select="$f/@hw_access = ('wo', 'rw', 'w', 'r/w')"/>
  </xsl:function>

  <xsl:template match="/">
    <xsl:variable name="regs" select="//reg"/>
    <xsl:variable name="lines" as="xs:string*">
      <xsl:sequence select="concat('// Formal properties of ', $top/@name, ' (', $p_outfile, '): reset values and read-only fields'),
                            concat('module ', $top/@name, '_formal ('), '  input logic clk,', '  input logic rst_n',
                            for $r in $regs, $n in f:names($r) return (
                              concat('  ,input logic [', xs:integer($r/@width) - 1, ':0] ', $n),
                              if ($r/field[f:ro(.)]) then concat('  ,input logic ', $n, '_wr') else (),
                              for $f in $r/field[f:ro(.) and f:hwwrites(.)] return concat('  ,input logic ', $n, '_', $f/@name, '_hw_we')),
                            ');', '', '  // reset values',
                            for $r in $regs, $n in f:names($r) return
                              concat('  ', $n, '_reset: assert property (@(posedge clk) !rst_n |=> ', $n, ' == ',
                                     $r/@width, '''h', substring-after($r/@reset, '0x'), ');'),
                            '', '  // a software write leaves the read-only fields unchanged',
                            for $r in $regs, $n in f:names($r), $f in $r/field[f:ro(.)] return
                              concat('  ', $n, '_', $f/@name, '_ro: assert property (@(posedge clk) disable iff (!rst_n) ', $n, '_wr',
                                     if (f:hwwrites($f)) then concat(' &amp;&amp; !', $n, '_', $f/@name, '_hw_we') else '',
                                     ' |=> $stable(', $n, '[', $f/@msb, ':', $f/@lsb, ']));'),
                            '', 'endmodule', ''"/>
    </xsl:variable>
    <xsl:result-document href="{$p_outputpath}{$p_outfile}_formal.sv" method="text">
      <xsl:value-of select="$lines" separator="&#10;"/>
    </xsl:result-document>
  </xsl:template>
</xsl:stylesheet>
