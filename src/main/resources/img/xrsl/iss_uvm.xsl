<?xml version="1.0" encoding="UTF-8"?>
<!--
  iss_uvm (IDSBatch: the sequences compiled by iss_annotation.xsl): package NAME_iss_pkg in
  p_outputpath/NAME_iss_uvm.sv, one uvm_sequence per sequence (SEQ_seq; its arguments are
  members). They reach the registers by address through model.default_map (the register model
  of the uvm output, mapped at 0); a call starts the called sequence with its arguments.
  Workbook properties: issuvmargs/variable/constant (types), issuvmmultiplier (wait multiplier).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:iss="urn:ids:iss" exclude-result-prefixes="xs iss">
  <xsl:include href="iss_common.xsl"/>
  <xsl:output method="text"/>
  <xsl:variable name="lang" select="'uvm'"/>

  <xsl:template match="/">
    <xsl:variable name="p" select="concat(replace($p_outfile, '\W', '_'), '_iss')"/>
    <xsl:result-document href="{$p_outputpath}{$p_outfile}_iss_uvm.sv" method="text">
      <xsl:value-of select="concat('// Sequences of ', $top/@name, ' as UVM sequences (', $p_ids_rev, ')', $nl,
                            'package ', $p, '_pkg;', $nl, '  import uvm_pkg::*;', $nl, '  `include &quot;uvm_macros.svh&quot;', $nl, $nl)"/>
      <xsl:for-each select="$seqs"><xsl:value-of select="concat('  typedef class ', iss:name(.), '_seq;', $nl)"/></xsl:for-each>
      <xsl:value-of select="concat($nl, '  class ', $p, '_base_seq extends uvm_sequence #(uvm_sequence_item);', $nl,
                            '    `uvm_object_utils(', $p, '_base_seq)', $nl)"/>
      <xsl:text>    uvm_reg_block model;

    function new(string name = "ids_iss_seq");
      super.new(name);
    endfunction

    task ids_write(bit [63:0] addr, bit [63:0] data);
      uvm_status_e status;
      uvm_reg rg = model.default_map.get_reg_by_offset(addr);
      rg.write(status, data, .parent(this));
    endtask

    task ids_read(bit [63:0] addr, output bit [63:0] data);
      uvm_status_e status;
      uvm_reg_data_t d;
      uvm_reg rg = model.default_map.get_reg_by_offset(addr);
      rg.read(status, d, .parent(this));
      data = d;
    endtask

    task ids_write_field(bit [63:0] addr, bit [63:0] mask, int lsb, bit [63:0] value);
      bit [63:0] d;
      ids_read(addr, d);
      ids_write(addr, (d &amp; ~mask) | ((value &lt;&lt; lsb) &amp; mask));
    endtask
  endclass
</xsl:text>
      <xsl:for-each select="$seqs">
        <xsl:variable name="c" select="concat(iss:name(.), '_seq')"/>
        <xsl:variable name="reads" select="max((0, for $s in seqsteps//STATEMENT return count(iss:refs($s))))"/>
        <xsl:value-of select="concat($nl, '  // ', normalize-space(doc[1]), $nl, '  class ', $c, ' extends ', $p, '_base_seq;', $nl,
                              '    `uvm_object_utils(', $c, ')', $nl)"/>
        <xsl:for-each select="constants/value">
          <xsl:value-of select="concat('    localparam ', iss:type('constant', 'int'), ' ', @name, ' = ', iss:init(.), ';', $nl)"/>
        </xsl:for-each>
        <xsl:for-each select="arguments/value">
          <xsl:value-of select="concat('    ', iss:type('arguments', 'int'), ' ', @name, if (normalize-space()) then concat(' = ', iss:init(.)) else '', ';', $nl)"/>
        </xsl:for-each>
        <xsl:value-of select="concat($nl, '    function new(string name = &quot;', $c, '&quot;);', $nl, '      super.new(name);', $nl,
                              '    endfunction', $nl, $nl, '    task body();', $nl)"/>
        <xsl:for-each select="variables/value">
          <xsl:value-of select="concat('      ', iss:type('variable', 'int'), ' ', @name, if (normalize-space()) then concat(' = ', iss:init(.)) else '', ';', $nl)"/>
        </xsl:for-each>
        <xsl:if test="$reads gt 0"><xsl:value-of select="concat('      bit [63:0] _rd[', $reads, '];', $nl)"/></xsl:if>
        <xsl:apply-templates select="seqsteps/STATEMENTS" mode="code"><xsl:with-param name="d" select="'      '"/></xsl:apply-templates>
        <xsl:value-of select="concat('    endtask', $nl, '  endclass', $nl)"/>
      </xsl:for-each>
      <xsl:value-of select="concat('endpackage', $nl)"/>
    </xsl:result-document>
  </xsl:template>
</xsl:stylesheet>
