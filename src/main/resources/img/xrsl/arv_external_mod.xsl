<?xml version="1.0" encoding="UTF-8"?>
<!--
  arv: common/external_mod.sv (only when the design has external registers or blocks,
  external="true"): a module per external element that answers the proprietary register
  interface (wr_en, rd_en, addr, wr_data, rd_data, error) from a memory of its size, to stand
  for the logic outside the register block in simulation.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:variable name="ext" select="//*[lower-case(@external) = ('true', '1', 'yes')][@size]"/>
    <xsl:if test="$ext">
      <xsl:result-document href="{$p_arvoutpath}/common/external_mod.sv" method="text">
        <xsl:value-of select="arv:head('External modules')"/>
        <xsl:for-each select="$ext">
          <xsl:variable name="words" select="max((1, (arv:num(@endaddress) - arv:num(@address) + 1) idiv ($DW idiv 8)))"/>
          <xsl:value-of select="concat($nl, 'module ', string-join(arv:path(.), '_'), if (self::reg) then concat('_', @name) else '', '_ext #(parameter AW = 32, DW = ', $DW, ') (')"/>
          <xsl:text>
  input               clk,
  input               wr_en,
  input               rd_en,
  input      [AW-1:0] addr,
  input      [DW-1:0] wr_data,
  output     [DW-1:0] rd_data,
  output              error
);
  reg [DW-1:0] mem [0:</xsl:text><xsl:value-of select="$words - 1"/><xsl:text>];
  wire [AW-1:0] word = addr / (DW / 8);
  assign rd_data = word &lt; </xsl:text><xsl:value-of select="$words"/><xsl:text> ? mem[word] : {DW{1'b0}};
  assign error = (wr_en | rd_en) &amp; (word &gt;= </xsl:text><xsl:value-of select="$words"/><xsl:text>);
  always @(posedge clk)
    if (wr_en &amp;&amp; word &lt; </xsl:text><xsl:value-of select="$words"/><xsl:text>) mem[word] &lt;= wr_data;
endmodule
</xsl:text>
        </xsl:for-each>
      </xsl:result-document>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
