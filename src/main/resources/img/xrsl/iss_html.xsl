<?xml version="1.0" encoding="UTF-8"?>
<!--
  iss_html (IDSBatch writes the result to NAME_iss.htm): the sequences of the document as the
  sheets give them, a table of steps each (command, step, value, description) with the address,
  bits and mask of the register or field a step names (iss_annotation.xsl). IDSBatch then runs
  html2.xsl for the register map (NAME.htm), which copies html2.css and iss_header.png used here.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" exclude-result-prefixes="xs">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:param name="p_outfile" select="'ids'"/>
  <xsl:param name="p_ids_rev" select="''"/>

  <xsl:template match="/">
    <html>
      <head>
        <title><xsl:value-of select="/*/@name"/> sequences</title>
        <link rel="stylesheet" type="text/css" href="html2.css"/>
        <style>table { border-collapse: collapse } td, th { border: 1px solid #999; padding: 2px 6px; text-align: left }</style>
      </head>
      <body>
        <img src="iss_header.png" alt=""/>
        <h1><xsl:value-of select="/*/@name"/> sequences</h1>
        <p>Registers: <a href="{$p_outfile}.htm"><xsl:value-of select="$p_outfile"/>.htm</a>. <xsl:value-of select="$p_ids_rev"/></p>
        <ul>
          <xsl:for-each select="//sequences/sequence">
            <li><a href="#{@name}"><xsl:value-of select="(@instName, @name)[1]"/></a></li>
          </xsl:for-each>
        </ul>
        <xsl:apply-templates select="//sequences/sequence"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="sequence">
    <h2 id="{@name}"><xsl:value-of select="(@instName, @name)[1]"/></h2>
    <p><xsl:value-of select="doc[1]"/></p>
    <xsl:for-each select="arguments, constants, variables">
      <xsl:if test="value">
        <h3><xsl:value-of select="name()"/></h3>
        <table>
          <tr><th>name</th><th>value</th><th>description</th></tr>
          <xsl:for-each select="value"><tr><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="."/></td><td><xsl:value-of select="@doc"/></td></tr></xsl:for-each>
        </table>
      </xsl:if>
    </xsl:for-each>
    <h3>steps</h3>
    <table>
      <tr><th>#</th><th>command</th><th>step</th><th>value</th><th>address</th><th>bits</th><th>mask</th><th>description</th></tr>
      <xsl:for-each select="seqsteps/row">
        <tr>
          <td><xsl:value-of select="position()"/></td>
          <td><xsl:value-of select="command"/></td>
          <td><xsl:value-of select="step"/></td>
          <td><xsl:value-of select="value"/></td>
          <td><xsl:value-of select="step/@address"/></td>
          <td><xsl:value-of select="step/@lsb/concat(../@msb, ':', .)"/></td>
          <td><xsl:value-of select="step/@mask"/></td>
          <td><xsl:value-of select="doc"/></td>
        </tr>
      </xsl:for-each>
    </table>
    <xsl:for-each select="seqsteps//(error | lasterror)">
      <p class="error"><xsl:value-of select="."/></p>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
