<?xml version="1.0" encoding="UTF-8"?>
<!--
  iss_sv (IDSBatch: the sequences of the document, compiled by iss_annotation.xsl): one task per
  sequence in module NAME_iss, written to p_outputpath/NAME_iss.sv. Its ids_write/ids_read keep
  the registers in a memory and print each write; put the bus access in their place.
  Workbook properties: issverilogargs/variable/constant (types), issverilogmultiplier (wait
  multiplier), issverilogtimeunit1/2 and timeprecision1/2.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:iss="urn:ids:iss" exclude-result-prefixes="xs iss">
  <xsl:include href="iss_common.xsl"/>
  <xsl:output method="text"/>
  <xsl:variable name="lang" select="'sv'"/>

  <xsl:template match="/">
    <xsl:variable name="m" select="concat(replace($p_outfile, '\W', '_'), '_iss')"/>
    <xsl:result-document href="{$p_outputpath}{$p_outfile}_iss.sv" method="text">
      <xsl:value-of select="concat('// Sequences of ', $top/@name, ' as SystemVerilog tasks (', $p_ids_rev, ')', $nl,
                            'module ', $m, ';', $nl)"/>
      <xsl:for-each select="$cfg[timeunit1 != '']">
        <xsl:value-of select="concat('  timeunit ', timeunit1, timeunit2, ';', $nl)"/>
      </xsl:for-each>
      <xsl:for-each select="$cfg[timeprecision1 != '']">
        <xsl:value-of select="concat('  timeprecision ', timeprecision1, timeprecision2, ';', $nl)"/>
      </xsl:for-each>
      <xsl:text>  bit [63:0] ids_regs [bit [63:0]];

  task automatic ids_write(input bit [63:0] addr, input bit [63:0] data);
    ids_regs[addr] = data;
    $display("%m: write %h = %h", addr, data);
  endtask

  task automatic ids_read(input bit [63:0] addr, output bit [63:0] data);
    data = ids_regs.exists(addr) != 0 ? ids_regs[addr] : 64'h0;
  endtask

  task automatic ids_write_field(input bit [63:0] addr, input bit [63:0] mask, input int lsb, input bit [63:0] value);
    bit [63:0] d;
    ids_read(addr, d);
    ids_write(addr, (d &amp; ~mask) | ((value &lt;&lt; lsb) &amp; mask));
  endtask
</xsl:text>
      <xsl:for-each select="$seqs">
        <xsl:variable name="reads" select="max((0, for $s in seqsteps//STATEMENT return count(iss:refs($s))))"/>
        <xsl:value-of select="concat($nl, '  // ', iss:name(.), ': ', normalize-space(doc[1]), $nl, '  task automatic ', iss:name(.), '(')"/>
        <xsl:value-of select="string-join(for $a in arguments/value return concat('input ', iss:type('arguments', 'integer'), ' ', $a/@name,
                              if (normalize-space($a)) then concat(' = ', iss:init($a)) else ''), ', ')"/>
        <xsl:value-of select="concat(');', $nl)"/>
        <xsl:for-each select="constants/value">
          <xsl:value-of select="concat('    localparam ', iss:type('constant', 'integer'), ' ', @name, ' = ', iss:init(.), ';', $nl)"/>
        </xsl:for-each>
        <xsl:for-each select="variables/value">
          <xsl:value-of select="concat('    ', iss:type('variable', 'integer'), ' ', @name, if (normalize-space()) then concat(' = ', iss:init(.)) else '', ';', $nl)"/>
        </xsl:for-each>
        <xsl:if test="$reads gt 0"><xsl:value-of select="concat('    bit [63:0] _rd[', $reads, '];', $nl)"/></xsl:if>
        <xsl:apply-templates select="seqsteps/STATEMENTS" mode="code"><xsl:with-param name="d" select="'    '"/></xsl:apply-templates>
        <xsl:value-of select="concat('  endtask', $nl)"/>
      </xsl:for-each>
      <xsl:value-of select="concat('endmodule', $nl)"/>
    </xsl:result-document>
  </xsl:template>
</xsl:stylesheet>
