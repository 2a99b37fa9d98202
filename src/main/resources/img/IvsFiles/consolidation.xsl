<?xml version="1.0" encoding="UTF-8"?>
<!--
  IVS report, step 3: <ivs> holding the annotated plan and results. Each test gets the counts
  pass and fail of its runs and a status: FAIL (a run failed), PASS (runs, all passed) or
  NOTRUN. Each feature, section and the plan get the counts passed, failed and notrun of the
  tests below them and a status: FAIL if one failed, PASS if all passed, else NOTRUN.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:key name="result" match="result" use="@key"/>
  <xsl:variable name="results" select="/ivs/results"/>

  <xsl:template match="/">
    <xsl:variable name="tested">
      <xsl:apply-templates select="ivs/plan" mode="test"/>
    </xsl:variable>
    <xsl:apply-templates select="$tested/plan"/>
  </xsl:template>

  <xsl:template match="@*|node()" mode="#all">
    <xsl:copy><xsl:apply-templates select="@*|node()" mode="#current"/></xsl:copy>
  </xsl:template>

  <xsl:template match="test" mode="test">
    <xsl:variable name="r" select="key('result', @key, $results)"/>
    <xsl:variable name="pass" select="sum($r/@pass)"/>
    <xsl:variable name="fail" select="sum($r/@fail)"/>
    <xsl:copy>
      <xsl:copy-of select="@*"/>
      <xsl:attribute name="pass" select="$pass"/>
      <xsl:attribute name="fail" select="$fail"/>
      <xsl:attribute name="status" select="if ($fail gt 0) then 'FAIL' else if ($pass gt 0) then 'PASS' else 'NOTRUN'"/>
      <xsl:apply-templates select="node()"/>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="plan|section|feature">
    <xsl:variable name="tests" select=".//test"/>
    <xsl:variable name="failed" select="count($tests[@status = 'FAIL'])"/>
    <xsl:variable name="passed" select="count($tests[@status = 'PASS'])"/>
    <xsl:copy>
      <xsl:copy-of select="@*"/>
      <xsl:attribute name="passed" select="$passed"/>
      <xsl:attribute name="failed" select="$failed"/>
      <xsl:attribute name="notrun" select="count($tests) - $passed - $failed"/>
      <xsl:attribute name="status" select="if ($failed gt 0) then 'FAIL' else if ($passed = count($tests)) then 'PASS' else 'NOTRUN'"/>
      <xsl:apply-templates select="node()"/>
    </xsl:copy>
  </xsl:template>
</xsl:stylesheet>
