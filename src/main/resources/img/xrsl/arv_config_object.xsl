<?xml version="1.0" encoding="UTF-8"?>
<!-- arv: config_pkg.sv, the environment's configuration: interfaces, register model, the blocks' address ranges, switches -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:variable name="n" select="count($blocks)"/>
    <xsl:value-of select="arv:head('Configuration')"/><xsl:text>package config_pkg;
  import uvm_pkg::*;
  `include &quot;uvm_macros.svh&quot;
  import </xsl:text><xsl:value-of select="$model"/><xsl:text>::*;

  class arv_config extends uvm_object;
    `uvm_object_utils(arv_config)
    </xsl:text><xsl:value-of select="$top/@name"/><xsl:text> model;
    virtual hw_if hw_vif;
    // one bus interface per register block, at the address range base .. base + size - 1
    virtual </xsl:text><xsl:value-of select="$prefix"/><xsl:text>_if bus_vif[</xsl:text><xsl:value-of select="$n"/><xsl:text>];
    string block[</xsl:text><xsl:value-of select="$n"/><xsl:text>] = '{</xsl:text><xsl:value-of select="string-join(for $b in $blocks return concat('&quot;', $b/@name, '&quot;'), ', ')" separator=""/><xsl:text>};
    bit [63:0] base[</xsl:text><xsl:value-of select="$n"/><xsl:text>] = '{</xsl:text><xsl:value-of select="string-join(for $b in $blocks return arv:hex(arv:num($b/@address)), ', ')" separator=""/><xsl:text>};
    bit [63:0] size[</xsl:text><xsl:value-of select="$n"/><xsl:text>] = '{</xsl:text><xsl:value-of select="string-join(for $b in $blocks return arv:hex(arv:num($b/@size)), ', ')" separator=""/><xsl:text>};
    bit coverage = </xsl:text><xsl:value-of select="number($p_arv_coverage)" separator=""/><xsl:text>;
    bit constraint_on = </xsl:text><xsl:value-of select="number($p_arv_constraint)" separator=""/><xsl:text>;
    bit assertion = </xsl:text><xsl:value-of select="number($p_arv_assertion)" separator=""/><xsl:text>;

    function new(string name = &quot;arv_config&quot;);
      super.new(name);
    endfunction

    // the block that serves addr; -1 for none
    function int block_of(bit [63:0] addr);
      foreach (base[i])
        if (addr &gt;= base[i] &amp;&amp; addr &lt; base[i] + size[i])
          return i;
      return -1;
    endfunction
  endclass
endpackage
</xsl:text>
  </xsl:template>
</xsl:stylesheet>
