<?xml version="1.0" encoding="UTF-8"?>
<!--
  Register rows (from wordxmltoxrsl.xsl) to xrsl: the second of DocExtractor's passes, whose result
  is the document's intermediate xrsl (.ids/NAME.xrsl).
  A row with a block starts a block, one with a register a reg in it, one with a field a field in
  that reg; a chip row names the chip. The top is the chip when there is a chip row or more than
  one block, else the block (named after the document, p_outfile, when no row names one).
  A document without register rows gives a block with @msg, which the caller reports as an error.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes" encoding="UTF-8"/>

  <xsl:param name="p_outfile" select="'document'"/>

  <xsl:template match="/rows">
    <xsl:choose>
      <xsl:when test="empty(row/reg_name)">
        <block name="{$p_outfile}" msg="No register table in the document"/>
      </xsl:when>
      <xsl:when test="row/chip_name or count(row/block_name) gt 1">
        <chip name="{(row/chip_name, $p_outfile)[1]}">
          <xsl:apply-templates select="(row[chip_name])[1]/(offset | desc)"/>
          <xsl:call-template name="blocks"/>
        </chip>
      </xsl:when>
      <xsl:otherwise>
        <xsl:call-template name="blocks"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template name="blocks">
    <xsl:for-each-group select="row[not(chip_name)]" group-starting-with="row[block_name]">
      <block name="{(block_name, $p_outfile)[1]}">
        <xsl:apply-templates select="current-group()[1][block_name]/(offset | desc)"/>
        <xsl:for-each-group select="current-group()" group-starting-with="row[reg_name]">
          <xsl:for-each select="current-group()[1][reg_name]">
            <reg name="{reg_name}">
              <xsl:apply-templates select="offset | count | reg_default"/>
              <xsl:apply-templates select="reg_width | desc"/>
              <xsl:for-each select="current-group()[field_name]">
                <field name="{field_name}">
                  <xsl:apply-templates select="field_offset"/>
                  <xsl:apply-templates select="desc | field_default | field_sw_access | field_hw_access"/>
                </field>
              </xsl:for-each>
            </reg>
          </xsl:for-each>
        </xsl:for-each-group>
      </block>
    </xsl:for-each-group>
  </xsl:template>

  <xsl:template match="offset | count | reg_default">
    <xsl:attribute name="{name()}" select="."/>
  </xsl:template>
  <xsl:template match="field_offset">
    <xsl:attribute name="offset" select="."/>
  </xsl:template>
  <xsl:template match="reg_width">
    <config><regwidth><xsl:value-of select="."/></regwidth></config>
  </xsl:template>
  <xsl:template match="desc">
    <doc><xsl:value-of select="."/></doc>
  </xsl:template>
  <xsl:template match="field_default">
    <default><xsl:value-of select="."/></default>
  </xsl:template>
  <xsl:template match="field_sw_access">
    <sw><xsl:value-of select="lower-case(.)"/></sw>
  </xsl:template>
  <xsl:template match="field_hw_access">
    <hw><xsl:value-of select="lower-case(.)"/></hw>
  </xsl:template>
</xsl:stylesheet>
